-- Game Informer: the app's MySQL schema (every table the code reads or writes).
-- Loaded by the setup script into the local MariaDB before the app runs.
--
-- The app talks to these tables over JDBC with characterEncoding=windows-1251 and sends
-- "set character set cp1251" / "set names cp1251" before its statements, so every table is
-- cp1251. Dates are kept as text in the exact form the code splits them into (the code uses
-- String.split, not SimpleDateFormat; the equivalent pattern is noted on each column).
-- Counters are INT: the app reads them with getInt or with getString (which gives "12"), and it
-- writes them back as quoted strings ("SET likes = '12'"), which MySQL converts.
-- Text columns are NOT NULL with a default, because the code calls methods on what getString
-- returns and puts it into JSON caches (a NULL would end up as a NullPointerException).
--
-- Several readers use SELECT * and fetch columns by position, so the column order below is
-- part of the contract; each table says which readers fix it.

-- ---------------------------------------------------------------------------------------------
-- News sources. One table per source, all the same shape. Utils.dataBaseSelect maps the source
-- labels to them: "Игромания" -> gamenews_igromania, "Playground" -> gamenews_playground,
-- "Kanobu" -> gamenews_kanobu, "GameBomb" -> gamenews_gamebomb, "GameMag" -> gamenews_gamemag,
-- "StopGame" -> gamenews_stopgame, "VG Times" -> gamenews_vg.
-- By name: LoadNews.LoadNewsMetod (newsTitle, img, date, comments, likes, id, newsText, view;
--   "WHERE id > n ORDER BY id DESC"), FragmentNews.UpdateNewsInfo (comments, likes, view WHERE
--   newsTitle = ?), Helper.UpdateNewsViewCount (view WHERE newsTitle = ?).
-- By position (SELECT * ... WHERE newsTitle = ?): MainActivity.LoadChousen reads
--   2 newsTitle, 3 platform, 4 newsText, 5 img, 6 date, 7 comments, 8 likes, 9 view.
-- img: '' means "no picture" (FragmentNews, ChouseFragmentNews and NewsDetail show a local
--   placeholder for an empty value).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_igromania (
  id        INT NOT NULL AUTO_INCREMENT,        -- 1: LoadNews fetches "id > newest cached id"
  newsTitle VARCHAR(255) NOT NULL DEFAULT '',   -- 2
  platform  VARCHAR(255) NOT NULL DEFAULT '',   -- 3: read only by LoadChousen (map "platform")
  newsText  MEDIUMTEXT NOT NULL DEFAULT '',     -- 4: HTML body
  img       VARCHAR(512) NOT NULL DEFAULT '',   -- 5: picture URL or ''
  date      VARCHAR(32)  NOT NULL DEFAULT '',   -- 6: "dd.MM.yyyy HH:mm" (LoadNews splits on ' ' then '.')
  comments  INT NOT NULL DEFAULT 0,             -- 7
  likes     INT NOT NULL DEFAULT 0,             -- 8
  view      INT NOT NULL DEFAULT 0,             -- 9
  PRIMARY KEY (id),
  KEY newsTitle (newsTitle)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

CREATE TABLE IF NOT EXISTS gamenews_playground LIKE gamenews_igromania;
CREATE TABLE IF NOT EXISTS gamenews_kanobu     LIKE gamenews_igromania;
CREATE TABLE IF NOT EXISTS gamenews_gamebomb   LIKE gamenews_igromania;
CREATE TABLE IF NOT EXISTS gamenews_gamemag    LIKE gamenews_igromania;
CREATE TABLE IF NOT EXISTS gamenews_stopgame   LIKE gamenews_igromania;
CREATE TABLE IF NOT EXISTS gamenews_vg         LIKE gamenews_igromania;

-- ---------------------------------------------------------------------------------------------
-- Video reviews and previews ("VReview" / "VPreview" in Utils.dataBaseSelect).
-- By name only: LoadNews.videoPreview/videoReview (title, image, date, description, likes,
--   comments, newid ORDER BY newid DESC LIMIT 20), MainActivity LoadVideoPreview/LoadVideo
--   (... , newid, view), Helper.UpdateOtherViewCount (view WHERE title = ?).
-- image: must not be '' (FragmentVideoPreview/Review hand it straight to Picasso.load, which
--   rejects an empty path); a URL that does not load gives the error picture.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_video_preview (
  newid       INT NOT NULL AUTO_INCREMENT,      -- ORDER BY newid DESC
  title       VARCHAR(255) NOT NULL DEFAULT '',
  image       VARCHAR(512) NOT NULL DEFAULT '',
  date        VARCHAR(32)  NOT NULL DEFAULT '', -- "dd.MM.yyyy", no time (split on '.')
  description MEDIUMTEXT NOT NULL DEFAULT '',   -- HTML
  likes       INT NOT NULL DEFAULT 0,
  comments    INT NOT NULL DEFAULT 0,
  view        INT NOT NULL DEFAULT 0,
  PRIMARY KEY (newid),
  KEY title (title)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

CREATE TABLE IF NOT EXISTS gamenews_video_review LIKE gamenews_video_preview;

-- ---------------------------------------------------------------------------------------------
-- Reviews ("Recens"), and tutorials, which share their shape (Recens, FragmentRecens,
-- ChouseFragmentRecens and RecensDetail use gamenews_tutorial when "place" is not "recens").
-- By name only: LoadNews.recens, Helper.LoadRecens/recensCount ("newid >= n LIMIT 100",
--   "newid > n"), MainActivity.LoadChousen (title, image, date, likes, comments, newid, view
--   WHERE title = ?), FragmentNews.UpdateRecensInfo (comments, likes, view WHERE title = ?),
--   Recens/FragmentRecens/ChouseFragmentRecens (description WHERE newid = ?),
--   RecensDetail (comments / likes WHERE title = '...'), Helper.UpdateOtherViewCount (view).
-- image: '' shows the app's own "no picture" image.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_recens (
  newid       INT NOT NULL AUTO_INCREMENT,      -- ids from 1 up: Helper.LoadRecens pages "newid >= 1"
  title       VARCHAR(255) NOT NULL DEFAULT '',
  image       VARCHAR(512) NOT NULL DEFAULT '',
  date        VARCHAR(32)  NOT NULL DEFAULT '', -- "yyyy-MM-dd HH:mm" (split on ' ', '-' and ':')
  description MEDIUMTEXT NOT NULL DEFAULT '',   -- HTML; rating as <span itemprop="ratingValue">8.5</span>
  likes       INT NOT NULL DEFAULT 0,
  comments    INT NOT NULL DEFAULT 0,
  view        INT NOT NULL DEFAULT 0,
  PRIMARY KEY (newid),
  KEY title (title)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

CREATE TABLE IF NOT EXISTS gamenews_tutorial LIKE gamenews_recens;

-- ---------------------------------------------------------------------------------------------
-- Game catalog ("Catalog").
-- By position (SELECT * ... WHERE title = ?): MainActivity.LoadChousen reads 1 title, 2 image,
--   3 date, 4 genre, 5 platform, 6 description, 7 minreq, 8 req, 9 autor, 10 isdatel, 11 site,
--   12 screenshot, 13 likes, 14 comment, 15 view.
-- By name: Helper.LoadCatalog/catalogCount (title, image, date, genre, platform, likes, comment,
--   newId, description, minreq, req, autor, isdatel, site, screenshot, view; "newId >= n LIMIT
--   200", "newId > n"), Catalog (description, minreq, req, autor, isdatel, site, screenshot),
--   CatalogDetail (SET likes / SET comment WHERE title = '...'), Helper.UpdateOtherViewCount.
-- So newId comes after the fifteen positional columns.
-- image: the app's "no picture" value is
--   http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png, which every catalog and
--   calendar list swaps for its local no_foto drawable without loading anything.
-- genre, platform: comma separated ("Экшен,Шутер", "PC,PS4,Xbox One"); the filter matches
--   substrings such as "PC", "PS", "Xbox", "Экшен".
-- screenshot: space separated picture URLs, '' for none (CatalogDetail then hides the slider).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_catalog (
  title       VARCHAR(255) NOT NULL DEFAULT '', -- 1
  image       VARCHAR(512) NOT NULL DEFAULT '', -- 2
  date        VARCHAR(64)  NOT NULL DEFAULT '', -- 3: "dd.MM.yyyy" (split on '.'); also accepted: "-"
                                                --    (unknown) or text with a month name / "г."
  genre       VARCHAR(255) NOT NULL DEFAULT '', -- 4
  platform    VARCHAR(255) NOT NULL DEFAULT '', -- 5
  description MEDIUMTEXT NOT NULL DEFAULT '',   -- 6: HTML, or "Нет описания"
  minreq      TEXT NOT NULL DEFAULT '',         -- 7: '<div class="text">...<br> ...</div>' or ''
  req         TEXT NOT NULL DEFAULT '',         -- 8: same form as minreq
  autor       VARCHAR(255) NOT NULL DEFAULT '', -- 9: developer
  isdatel     VARCHAR(255) NOT NULL DEFAULT '', -- 10: publisher
  site        VARCHAR(255) NOT NULL DEFAULT '', -- 11
  screenshot  TEXT NOT NULL DEFAULT '',         -- 12
  likes       INT NOT NULL DEFAULT 0,           -- 13
  comment     INT NOT NULL DEFAULT 0,           -- 14: comment count
  view        INT NOT NULL DEFAULT 0,           -- 15
  newId       INT NOT NULL AUTO_INCREMENT,      -- 16: ids from 1 up (Helper pages "newId >= 1")
  PRIMARY KEY (newId),
  KEY title (title)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

-- ---------------------------------------------------------------------------------------------
-- Release calendar ("Calendar").
-- By position (SELECT *): MainActivity.LoadCalendar (whole table, and "ORDER BY view DESC" for the
--   top list, which keeps rows with column 13 > 0), MainActivity.LoadChousen (WHERE title = ?),
--   Widget and Widget5 ("LIMIT 1"): 1 title, 2 image, 3 date, 4 genre, 5 platform,
--   6 description, 7 minreq, 8 req, 9 autor, 10 isdatel, 11 site, 12 screenshot, 13 likes (the
--   "waiting" count), 14 comment, 15 view.
-- By name: CatalogDetail (SET likes / SET comment WHERE title = '...'),
--   Helper.UpdateOtherViewCount (view WHERE title = ?).
-- No id: nothing reads one, and SELECT * without ORDER BY returns insertion order.
-- date: "dd.MM.yyyy" here (CatalogDetail's "add to calendar" splits it on '.' unconditionally).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_calendar (
  title       VARCHAR(255) NOT NULL DEFAULT '', -- 1
  image       VARCHAR(512) NOT NULL DEFAULT '', -- 2
  date        VARCHAR(64)  NOT NULL DEFAULT '', -- 3: "dd.MM.yyyy"
  genre       VARCHAR(255) NOT NULL DEFAULT '', -- 4
  platform    VARCHAR(255) NOT NULL DEFAULT '', -- 5
  description MEDIUMTEXT NOT NULL DEFAULT '',   -- 6
  minreq      TEXT NOT NULL DEFAULT '',         -- 7
  req         TEXT NOT NULL DEFAULT '',         -- 8
  autor       VARCHAR(255) NOT NULL DEFAULT '', -- 9
  isdatel     VARCHAR(255) NOT NULL DEFAULT '', -- 10
  site        VARCHAR(255) NOT NULL DEFAULT '', -- 11
  screenshot  TEXT NOT NULL DEFAULT '',         -- 12
  likes       INT NOT NULL DEFAULT 0,           -- 13
  comment     INT NOT NULL DEFAULT 0,           -- 14
  view        INT NOT NULL DEFAULT 0,           -- 15
  KEY title (title)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

-- ---------------------------------------------------------------------------------------------
-- Per-title counters kept beside the catalog and the calendar. CatalogDetail picks the table by
-- "place" (fromComment = gamenews_catalog_data for "catalog", gamenews_calendar_data otherwise)
-- and Helper.UpdateOtherViewCount writes them after a view. Both read a title's row and, when it
-- is missing, INSERT (title, comment) / (title, likes) / (title, view), so the other counters
-- need defaults and a title has one row.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_catalog_data (
  title   VARCHAR(255) NOT NULL,
  view    INT NOT NULL DEFAULT 0,
  comment INT NOT NULL DEFAULT 0,
  likes   INT NOT NULL DEFAULT 0,
  PRIMARY KEY (title)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

CREATE TABLE IF NOT EXISTS gamenews_calendar_data LIKE gamenews_catalog_data;

-- ---------------------------------------------------------------------------------------------
-- Comments on reviews/tutorials (RecensDetail) and on catalog/calendar games (CatalogDetail).
-- By position (SELECT * ... WHERE title = ? AND section = ? ORDER BY date DESC): CatalogDetail
--   and RecensDetail LoadComments read 3 comment, 4 autor, 5 date, 6 id.
-- Written by INSERT (section, title, comment, autor), so date and id fill themselves;
--   CommentEdit "UPDATE ... SET comment = ? WHERE id = ?", the detail screens "DELETE ... WHERE
--   id = ?".
-- section: "recens", "tutorial", "catalog" or "calendar". autor: the author's e-mail (looked up
--   in gamenews_users.userMail).
-- date: read with getString and split as "yyyy-MM-dd HH:mm:ss" (' ', '-' and ':').
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_comment (
  section VARCHAR(32)  NOT NULL DEFAULT '',         -- 1
  title   VARCHAR(255) NOT NULL DEFAULT '',         -- 2
  comment TEXT NOT NULL DEFAULT '',                 -- 3
  autor   VARCHAR(255) NOT NULL DEFAULT '',         -- 4
  date    DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, -- 5
  id      INT NOT NULL AUTO_INCREMENT,              -- 6
  PRIMARY KEY (id),
  KEY title_section (title, section)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;

-- ---------------------------------------------------------------------------------------------
-- Users. By position (SELECT * ... WHERE userMail = ?): Login reads 2 userName, 3 userMail,
--   4 userPassword; CatalogDetail/RecensDetail comments read 2 userName, 5 userPhoto;
--   MainActivity.CreateGoogleAccount reads 2; Registration reads 1 (any value means "taken").
-- Written by Registration INSERT (userName, userMail, userPassword, userPhoto='default') and
--   CreateGoogleAccount INSERT (userName, userMail, userPhoto), so id fills itself and
--   userPassword needs a default. The password is stored and compared as plain text.
-- userPhoto: picture URL, 'default' (Registration), or '' (comment rows then show nofoto).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS gamenews_users (
  id           INT NOT NULL AUTO_INCREMENT,      -- 1
  userName     VARCHAR(255) NOT NULL DEFAULT '', -- 2
  userMail     VARCHAR(255) NOT NULL DEFAULT '', -- 3
  userPassword VARCHAR(255) NOT NULL DEFAULT '', -- 4
  userPhoto    VARCHAR(512) NOT NULL DEFAULT '', -- 5
  PRIMARY KEY (id),
  UNIQUE KEY userMail (userMail)
) ENGINE=InnoDB DEFAULT CHARSET=cp1251;
