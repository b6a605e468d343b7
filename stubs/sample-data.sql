-- Game Informer: sample data for running the app locally (no network, no real sources).
-- Loaded by the setup script after src/main/sql/schema.sql, with
-- mysql --default-character-set=utf8mb4; this file is UTF-8 and the server converts the text
-- into the cp1251 tables.
--
-- Dates are computed at load time so the rows look recent, in the exact text form each table's
-- readers split:
--   news tables      "dd.MM.yyyy HH:mm"     DATE_FORMAT(..., '%d.%m.%Y %H:%i')
--   video tables     "dd.MM.yyyy"           DATE_FORMAT(..., '%d.%m.%Y')
--   recens/tutorial  "yyyy-MM-dd HH:mm"     DATE_FORMAT(..., '%Y-%m-%d %H:%i')
--   catalog/calendar "dd.MM.yyyy"           (calendar dates lie ahead, catalog dates behind)
--   gamenews_comment DATETIME, read back as "yyyy-MM-dd HH:mm:ss"
-- Pictures: news rows use '' (the news lists and NewsDetail show a local placeholder); video and
-- review rows need a non-empty path (Picasso.load rejects ''), so they use a local URL that
-- does not load and the error picture is shown; catalog/calendar rows use the app's own
-- "no picture" address, which the lists replace with the no_foto drawable.
-- Sample accounts: test@example.com / 123456 and player@example.com / qwerty.

-- ---------------------------------------------------------------------------------------------
-- News (ids ascend with time: the app loads "ORDER BY id DESC")
-- ---------------------------------------------------------------------------------------------
INSERT INTO gamenews_igromania (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Анонсирована новая часть «Звёздного десанта»', 'PC', '<p>Студия показала первый трейлер продолжения и назвала платформы.</p>', '', DATE_FORMAT(NOW() - INTERVAL 26 HOUR, '%d.%m.%Y %H:%i'), 3, 12, 140),
  ('Распродажа в цифровом магазине продлится неделю', 'PC', '<p>Скидки до 80% на игры прошлых лет.</p>', '', DATE_FORMAT(NOW() - INTERVAL 5 HOUR, '%d.%m.%Y %H:%i'), 0, 4, 57),
  ('Разработчики рассказали о системе крафта', 'PC', '<p>В дневнике разработчиков показали верстак и редкие материалы.</p>', '', DATE_FORMAT(NOW() - INTERVAL 40 MINUTE, '%d.%m.%Y %H:%i'), 1, 2, 15);

INSERT INTO gamenews_playground (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Вышел большой патч для гоночного симулятора', 'PC', '<p>Патч добавляет две трассы и исправляет физику на мокром асфальте.</p>', '', DATE_FORMAT(NOW() - INTERVAL 30 HOUR, '%d.%m.%Y %H:%i'), 2, 7, 88),
  ('Инди-хоррор получил дату выхода', 'PC', '<p>Игра выйдет в конце осени, демоверсия уже доступна.</p>', '', DATE_FORMAT(NOW() - INTERVAL 3 HOUR, '%d.%m.%Y %H:%i'), 5, 9, 102);

INSERT INTO gamenews_kanobu (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Пять игр, которые стоит ждать этой зимой', '', '<p>Подборка редакции: от тактики до платформеров.</p>', '', DATE_FORMAT(NOW() - INTERVAL 20 HOUR, '%d.%m.%Y %H:%i'), 4, 15, 230),
  ('Как менялись стратегии за двадцать лет', '', '<p>Большой материал об эволюции жанра.</p>', '', DATE_FORMAT(NOW() - INTERVAL 2 HOUR, '%d.%m.%Y %H:%i'), 0, 3, 41);

INSERT INTO gamenews_gamebomb (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Открыт предзаказ коллекционного издания', 'PS4', '<p>В комплект входят фигурка, артбук и саундтрек.</p>', '', DATE_FORMAT(NOW() - INTERVAL 28 HOUR, '%d.%m.%Y %H:%i'), 1, 5, 60),
  ('Кооперативный шутер получил режим выживания', 'Xbox One', '<p>Новый режим доступен бесплатно всем владельцам игры.</p>', '', DATE_FORMAT(NOW() - INTERVAL 7 HOUR, '%d.%m.%Y %H:%i'), 0, 2, 22);

INSERT INTO gamenews_gamemag (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Слух: ремейк классической RPG в разработке', '', '<p>Источники сообщают о ремейке на новом движке.</p>', '', DATE_FORMAT(NOW() - INTERVAL 22 HOUR, '%d.%m.%Y %H:%i'), 6, 11, 180),
  ('Студия набирает сценаристов для нового проекта', '', '<p>В вакансиях упоминается открытый мир и нелинейный сюжет.</p>', '', DATE_FORMAT(NOW() - INTERVAL 90 MINUTE, '%d.%m.%Y %H:%i'), 0, 1, 9);

INSERT INTO gamenews_stopgame (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Итоги недели: главные релизы и анонсы', '', '<p>Что вышло и что показали за последние семь дней.</p>', '', DATE_FORMAT(NOW() - INTERVAL 25 HOUR, '%d.%m.%Y %H:%i'), 8, 20, 310),
  ('Тактическая стратегия выйдет в раннем доступе', '', '<p>Ранний доступ продлится около года.</p>', '', DATE_FORMAT(NOW() - INTERVAL 4 HOUR, '%d.%m.%Y %H:%i'), 2, 6, 75);

INSERT INTO gamenews_vg (newsTitle, platform, newsText, img, date, comments, likes, view) VALUES
  ('Платформер про робота получил обновление', '', '<p>Добавлены новые уровни и режим испытаний.</p>', '', DATE_FORMAT(NOW() - INTERVAL 27 HOUR, '%d.%m.%Y %H:%i'), 0, 3, 33),
  ('Названы системные требования космического симулятора', '', '<p>Для игры понадобится 16 ГБ оперативной памяти.</p>', '', DATE_FORMAT(NOW() - INTERVAL 6 HOUR, '%d.%m.%Y %H:%i'), 3, 8, 120);

-- ---------------------------------------------------------------------------------------------
-- Video
-- ---------------------------------------------------------------------------------------------
INSERT INTO gamenews_video_preview (title, image, date, description, likes, comments, view) VALUES
  ('Видеопревью: «Северный ветер»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(CURDATE() - INTERVAL 3 DAY, '%d.%m.%Y'), '<p>Первые впечатления от закрытой беты.</p>', 6, 1, 95),
  ('Видеопревью: «Город теней»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(CURDATE() - INTERVAL 1 DAY, '%d.%m.%Y'), '<p>Полчаса игрового процесса и рассказ о механиках.</p>', 2, 0, 40);

INSERT INTO gamenews_video_review (title, image, date, description, likes, comments, view) VALUES
  ('Видеообзор: «Последний рубеж»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(CURDATE() - INTERVAL 4 DAY, '%d.%m.%Y'), '<p>Актуально для платформы: <a href="http://localhost/">PC</a></p><p>Разбираем сюжет, графику и баланс.</p>', 9, 3, 160),
  ('Видеообзор: «Гонка на выживание»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(CURDATE() - INTERVAL 2 DAY, '%d.%m.%Y'), '<p>Стоит ли покупать новую аркадную гонку.</p>', 4, 0, 70);

-- ---------------------------------------------------------------------------------------------
-- Reviews and tutorials (newid from 1: Helper.LoadRecens pages "newid >= 1")
-- ---------------------------------------------------------------------------------------------
INSERT INTO gamenews_recens (title, image, date, description, likes, comments, view) VALUES
  ('Рецензия: «Последний рубеж»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(NOW() - INTERVAL 3 DAY, '%Y-%m-%d %H:%i'), '<figure id="article-theme-image"></figure><p>Крепкий тактический шутер с интересной кампанией.</p><p class="good">Плюсы: кооператив, музыка.</p><p class="bad">Минусы: короткая кампания.</p><p>Оценка: <span itemprop="ratingValue">8.5</span></p>', 14, 1, 410),
  ('Рецензия: «Гонка на выживание»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(NOW() - INTERVAL 30 HOUR, '%Y-%m-%d %H:%i'), '<figure id="article-theme-image"></figure><p>Весёлая аркада, которой не хватает трасс.</p><p>Оценка: <span itemprop="ratingValue">6.0</span></p>', 5, 0, 150),
  ('Рецензия: «Северный ветер»', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(NOW() - INTERVAL 8 HOUR, '%Y-%m-%d %H:%i'), '<figure id="article-theme-image"></figure><p>Атмосферное приключение в заснеженных горах.</p><p>Оценка: <span itemprop="ratingValue">9.0</span></p>', 21, 0, 530);

INSERT INTO gamenews_tutorial (title, image, date, description, likes, comments, view) VALUES
  ('Руководство: как пройти первую главу', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(NOW() - INTERVAL 2 DAY, '%Y-%m-%d %H:%i'), '<p>Пошаговое прохождение первой главы с секретами.</p>', 3, 0, 60),
  ('Руководство: лучшие сборки персонажа', 'http://localhost/gameinformer/no-image.jpg', DATE_FORMAT(NOW() - INTERVAL 10 HOUR, '%Y-%m-%d %H:%i'), '<p>Три сборки для разных стилей игры.</p>', 1, 0, 25);

-- ---------------------------------------------------------------------------------------------
-- Catalog (released games) and calendar (upcoming games)
-- ---------------------------------------------------------------------------------------------
INSERT INTO gamenews_catalog (title, image, date, genre, platform, description, minreq, req, autor, isdatel, site, screenshot, likes, comment, view) VALUES
  ('Последний рубеж', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', '12.05.2016', 'Экшен,Шутер,Кооператив', 'PC,PS4,Xbox One', '<p>Тактический шутер о защите последней крепости.</p>', '<div class="text">\n ОС: Windows 7<br> Процессор: Intel Core i3<br> Память: 4 ГБ<br> Видеокарта: GeForce GTX 660</div>', '<div class="text">\n ОС: Windows 10<br> Процессор: Intel Core i5<br> Память: 8 ГБ<br> Видеокарта: GeForce GTX 970</div>', 'Northwind Games', 'Polar Publishing', 'http://localhost/', '', 7, 1, 120),
  ('Гонка на выживание', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', '03.11.2017', 'Гонки,Аркада', 'PC,PS4', '<p>Аркадные гонки по разрушающимся трассам.</p>', '', '', 'Speed Forge', 'Speed Forge', 'http://localhost/', '', 2, 0, 45),
  ('Северный ветер', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', '21.02.2018', 'Адвенчура,Инди,Открытый мир', 'PC,Android,iOS', 'Нет описания', '<div class="text">\n ОС: Windows 7<br> Память: 2 ГБ</div>', '', 'Snow Owl', 'Snow Owl', 'http://localhost/', '', 0, 0, 10);

INSERT INTO gamenews_calendar (title, image, date, genre, platform, description, minreq, req, autor, isdatel, site, screenshot, likes, comment, view) VALUES
  ('Город теней', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', DATE_FORMAT(CURDATE() + INTERVAL 20 DAY, '%d.%m.%Y'), 'Экшен,Стелс,От третьего лица', 'PC,PS4,Xbox One', '<p>Стелс-экшен в мрачном городе.</p>', '', '<div class="text">\n ОС: Windows 10<br> Процессор: Intel Core i5<br> Память: 8 ГБ</div>', 'Shade Studio', 'Night Owl', 'http://localhost/', '', 12, 1, 300),
  ('Звёздный десант 2', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', DATE_FORMAT(CURDATE() + INTERVAL 45 DAY, '%d.%m.%Y'), 'Стратегия,RTS,Космос', 'PC', '<p>Продолжение космической стратегии.</p>', '', '', 'Orbit Games', 'Orbit Games', 'http://localhost/', '', 5, 0, 180),
  ('Тихая гавань', 'http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png', DATE_FORMAT(CURDATE() + INTERVAL 90 DAY, '%d.%m.%Y'), 'Симулятор,Строительство', 'PC,Wii', 'Нет описания', '', '', 'Harbor Team', 'Harbor Team', 'http://localhost/', '', 0, 0, 20);

-- Counters beside the catalog and calendar (a row per title that was liked/commented/viewed)
INSERT INTO gamenews_catalog_data (title, view, comment, likes) VALUES
  ('Последний рубеж', 120, 1, 7),
  ('Гонка на выживание', 45, 0, 2);

INSERT INTO gamenews_calendar_data (title, view, comment, likes) VALUES
  ('Город теней', 300, 1, 12),
  ('Звёздный десант 2', 180, 0, 5);

-- ---------------------------------------------------------------------------------------------
-- Users and comments
-- ---------------------------------------------------------------------------------------------
INSERT INTO gamenews_users (userName, userMail, userPassword, userPhoto) VALUES
  ('Тестовый игрок', 'test@example.com', '123456', ''),
  ('Геймер', 'player@example.com', 'qwerty', 'default');

INSERT INTO gamenews_comment (section, title, comment, autor, date) VALUES
  ('recens', 'Рецензия: «Последний рубеж»', 'Согласен с оценкой, кампания правда короткая.', 'player@example.com', NOW() - INTERVAL 2 DAY),
  ('catalog', 'Последний рубеж', 'Играли вчетвером, отлично.', 'test@example.com', NOW() - INTERVAL 20 HOUR),
  ('calendar', 'Город теней', 'Жду с нетерпением!', 'player@example.com', NOW() - INTERVAL 3 HOUR);
