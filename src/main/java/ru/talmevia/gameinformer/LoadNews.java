/*
 * Loads game news from MySQL tables and RSS feeds and turns each row or feed item into a HashMap
 * of string fields keyed by names such as "title", "date", "sorttime" and "from". For the
 * per-source news tables and for RSS, a JSON cache file is first read into the shared
 * newsListQueue. New rows are appended in oldest-to-newest order, the queue is trimmed from its
 * head to a limit from Helper, and it is written back to the file. The result is handed out
 * through the shared newsList field. Video preview, video review and recens lists are built
 * straight from their tables with no cache, and all database methods reuse the con, ps and rs
 * fields and close them in finally.
 */
package ru.talmevia.gameinformer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;

/**
 * The connection URL, user and password are read unqualified as urlDatabase, userDatabase and
 * passwordDatabase through MysqlConnect.
 */
public class LoadNews implements MysqlConnect {
    /**
     * Each database method overwrites these three fields with its own connection, statement and
     * result set, so calls on one instance must not overlap.
     */
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;

    /**
     * The list returned by both LoadNewsMetod and rssLoad; each of those calls clears it first, so
     * a list returned earlier is emptied and refilled by the next call.
     */
    private ArrayList<HashMap<String, String>> newsList = new ArrayList<>();

    /**
     * Holds cached items followed by newly read ones, oldest at the head and newest at the tail;
     * pop trims from the head. The 50 is only an initial capacity, not a limit.
     */
    private ArrayDeque<HashMap<String, String>> newsListQueue =
            new ArrayDeque<>(50);

    /**
     * Parallel column lists: index i in every list describes the same row or feed item, so each
     * row must add to all of them or to none. newsText, newsView and newsID are filled only by
     * LoadNewsMetod, and newsDesc and newsLink only by rssLoad.
     */
    private ArrayList<String> newsTitle = new ArrayList<>();
    private ArrayList<String> newsText = new ArrayList<>();
    private ArrayList<String> newsDate = new ArrayList<>();
    private ArrayList<String> newsDesc = new ArrayList<>();
    private ArrayList<String> newsLink = new ArrayList<>();
    private ArrayList<String> newsTime = new ArrayList<>();
    private ArrayList<String> newsSortTime = new ArrayList<>();
    private ArrayList<String> newsDay = new ArrayList<>();
    private ArrayList<String> newsMonth = new ArrayList<>();
    private ArrayList<String> newsYear = new ArrayList<>();
    private ArrayList<String> newsImage = new ArrayList<>();
    private ArrayList<String> newsComment = new ArrayList<>();
    private ArrayList<String> newsScore = new ArrayList<>();
    private ArrayList<String> newsView = new ArrayList<>();
    private ArrayList<String> newsFrom = new ArrayList<>();
    private ArrayList<String> newsID = new ArrayList<>();

    //Загрузка новостей из базы данных
    @SuppressWarnings("deprecation")
    private ArrayList<HashMap<String, String>> LoadNewsMetod(String from,
                                                             String database,
                                                             String fileName) {
        // Reads the JSON cache named by fileName, queries the table named by database for newer
        // rows, and labels every new row with from. It then trims and saves the merged list and
        // returns it with repeated texts thinned out. Clearing the shared state first keeps
        // leftovers from an earlier call out of this result.
        newsList.clear();
        newsListQueue.clear();

        // newsDesc and newsLink are left alone because this method never reads them.
        newsTitle.clear();
        newsText.clear();
        newsDate.clear();
        newsTime.clear();
        newsSortTime.clear();
        newsDay.clear();
        newsMonth.clear();
        newsYear.clear();
        newsImage.clear();
        newsComment.clear();
        newsScore.clear();
        newsView.clear();
        newsFrom.clear();
        newsID.clear();

        String query;

        // The cache file was written from the queue in queue order, so reading it in array order
        // restores oldest-to-newest.
        if (Helper.CheckFileExist(fileName)) {
            try {
                JSONArray jArray =
                        new JSONArray(Helper.LoadJSONFile(fileName));

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();

                    // getString throws when a key is missing or not a string. The catch below then
                    // stops the read, and the maps already added stay in the queue.
                    map.put("title", jObj.getString("title"));
                    map.put("text", jObj.getString("text"));
                    map.put("image", jObj.getString("image"));
                    map.put("day", jObj.getString("day"));
                    map.put("month", jObj.getString("month"));
                    map.put("year", jObj.getString("year"));
                    map.put("time", jObj.getString("time"));
                    map.put("sorttime", jObj.getString("sorttime"));
                    map.put("date", jObj.getString("date"));
                    map.put("comment", jObj.getString("comment"));
                    map.put("score", jObj.getString("score"));
                    map.put("view", jObj.getString("view"));
                    map.put("from", jObj.getString("from"));
                    map.put("id", jObj.getString("id"));

                    newsListQueue.addLast(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a cache, only rows whose id is above the id of the newest cached map (the queue
            // tail) are fetched, newest first, at most Helper.countDownloadNews. For example, a
            // tail id "120" yields WHERE id > '120'. This parseInt sits outside the try above, so
            // a non-integer cached id throws out of the method.
            if (newsListQueue.size() > 0) {
                query =
                        "SELECT newsTitle, img, date, comments, likes, " +
                                "id, newsText, view FROM " + database +
                                " WHERE id > '" +
                                Integer.parseInt(newsListQueue.getLast().get("id")) +
                                "' ORDER BY id DESC LIMIT " +
                                Helper.countDownloadNews;
            } else {
                // The file existed but gave no items, so the newest batch is fetched as though
                // there were no cache.
                query =
                        "SELECT newsTitle, img, date, comments, likes, " +
                                "id, newsText, view FROM " + database +
                                " ORDER BY id DESC LIMIT " +
                                Helper.countDownloadNews;
            }

        } else {
            // No cache file yet: the newest Helper.countDownloadNews rows are fetched.
            query =
                    "SELECT newsTitle, img, date, comments, likes, " +
                            "id, newsText, view FROM " + database +
                            " ORDER BY id DESC LIMIT " +
                            Helper.countDownloadNews;
        }

        try {

            // Loads the MySQL JDBC driver class by name so DriverManager can find it.
            Class.forName("com.mysql.jdbc.Driver");

            con = DriverManager.getConnection(
                    urlDatabase,
                    userDatabase, passwordDatabase);

            ps = con.prepareStatement(query);

            rs = ps.executeQuery();

            while (rs.next()) {
                // The date column is expected as "dd.MM.yyyy H:mm". The first split separates date
                // from time, and the second splits the date on dots. A row whose date does not
                // parse ends the read before anything of it is added, so the lists keep one length.
                String[] tmpDateMassiv = rs.getString(3).split(" ");
                String[] tmpDateMassiv2 = tmpDateMassiv[0].split("[.]");

                String day = tmpDateMassiv2[0];
                String month = tmpDateMassiv2[1];
                String year = tmpDateMassiv2[2];
                String time = tmpDateMassiv[1];
                String date;

                // Pads a four-character time to five. "9:30" and "0:30" become "09:30" and
                // "00:30", and "09:3", with two hour digits, becomes "09:30". Other lengths pass
                // unchanged.
                if (time.length() == 4) {
                    if (time.indexOf(':') == 2) {
                        time = time + "0";
                    } else {
                        time = "0" + time;
                    }
                }

                // Display form is "HH:mm  -  day.month.year", with two spaces on each side of the
                // dash. Day, month and year are kept exactly as stored in the column.
                date = time + "  -  " + day + "." + month + "." + year;

                newsTitle.add(rs.getString(1));
                newsImage.add(rs.getString(2));
                newsDay.add(day);
                newsMonth.add(month);
                newsYear.add(year);
                newsTime.add(time);
                // Sort key in the form "year-month-day HH:mm:00"; for example, a time of "09:30"
                // ends the key with "09:30:00".
                newsSortTime
                        .add(year + "-" + month + "-" + day + " " + time + ":00");

                newsDate.add(date);
                // Comment, score and view counts are stored as text with two leading spaces.
                newsComment.add("  " + rs.getString(4));
                newsScore.add("  " + rs.getString(5));
                // Every row from this table gets the same source label.
                newsFrom.add(from);
                newsID.add(rs.getString(6));
                newsText.add(rs.getString(7));
                newsView.add("  " + rs.getString(8));
            }

        } catch (Exception sqlEx) {
            // Any failure, including a driver, connection or date-split error, ends reading here.
            // Rows already added to the lists are still merged and saved below.
            sqlEx.printStackTrace();
        } finally {
            try {
                // Each close has its own try so that a failure closing one object does not skip
                // the others; close errors are ignored.
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }

            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }

            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }
        }

        // Rows arrived newest first (ORDER BY id DESC), so walking backwards appends the oldest
        // first and the newest ends at the tail, which the id check above relies on. For example,
        // ids 125, 124, 123 are appended as 123, 124, 125.
        for (int i = newsTitle.size() - 1; i >= 0; i--) {

            HashMap<String, String> map = new HashMap<>();

            map.put("title", newsTitle.get(i));
            map.put("text", newsText.get(i));
            map.put("image", newsImage.get(i));
            map.put("day", newsDay.get(i));
            map.put("month", newsMonth.get(i));
            map.put("year", newsYear.get(i));
            map.put("time", newsTime.get(i));
            map.put("sorttime", newsSortTime.get(i));
            map.put("date", newsDate.get(i));
            map.put("comment", newsComment.get(i));
            map.put("score", newsScore.get(i));
            map.put("view", newsView.get(i));
            map.put("from", newsFrom.get(i));
            map.put("id", newsID.get(i));

            newsListQueue.addLast(map);

            // pop removes the head, the oldest item. With a limit of 20, a queue of 20 cached
            // items plus 3 new ones pops 3 times, leaving the 17 newest cached items and the 3 new
            // ones.
            if (newsListQueue.size() > Helper.countDownloadNews) {
                newsListQueue.pop();
            }
        }

        // The JSON is built from the whole trimmed queue before the text check below, so the saved
        // file keeps entries that the returned list drops.
        JSONArray jArray = new JSONArray();

        for (HashMap<String, String> map : newsListQueue) {
            jArray.put(new JSONObject(map));
            newsList.add(map);
        }

        int count = 0;

        // For entry i, every entry with equal text is counted, i included. From the second match
        // on, the entry at j is logged with its title and removed, and only newsList is changed by
        // this.
        for (int i = 0; i < newsList.size(); i++) {
            int sameTextCount = 0;

            for (int j = 0; j < newsList.size(); j++) {
                if (newsList.get(i).get("text")
                        .equals(newsList.get(j).get("text")) && ++sameTextCount > 1) {
                    Helper.messageToLog(
                            from + " в новости " + newsList.get(j)
                                    .get("title") + " совпадение."
                    );
                    count++;
                    newsList.remove(j);
                }
            }
        }

        // Overwrites the cache with the merged, trimmed queue, so the next call starts after its
        // newest id.
        Helper.SaveJSONFile(fileName, jArray);

        // Returns the shared field itself, not a copy.
        return newsList;
    }

    /**
     * Each source method passes its own label for "from", its own table and its own cache file
     * from Helper to LoadNewsMetod.
     */
    public ArrayList<HashMap<String, String>> newsIgromania(String full) {
        return LoadNewsMetod("Игромания", "gamenews_igromania",
                Helper.fileNameIgromania);
    }

    public ArrayList<HashMap<String, String>> newsPlayground(String full) {
        return LoadNewsMetod("Playground", "gamenews_playground",
                Helper.fileNamePlayground);
    }

    public ArrayList<HashMap<String, String>> newsKanobu(String full) {
        return LoadNewsMetod("Kanobu", "gamenews_kanobu",
                Helper.fileNameKanobu);
    }

    public ArrayList<HashMap<String, String>> newsGameBomb(String full) {
        return LoadNewsMetod("GameBomb", "gamenews_gamebomb",
                Helper.fileNameGameBomb);
    }

    public ArrayList<HashMap<String, String>> newsGameMag(String full) {
        return LoadNewsMetod("GameMag", "gamenews_gamemag",
                Helper.fileNameGameMag);
    }

    public ArrayList<HashMap<String, String>> newsStopGame(String full) {
        return LoadNewsMetod("StopGame", "gamenews_stopgame",
                Helper.fileNameStopGame);
    }

    public ArrayList<HashMap<String, String>> newsVG(String full) {
        return LoadNewsMetod("VG Times", "gamenews_vg", Helper.fileNameVG);
    }

    /**
     * Fetches the 20 highest newid rows of the video preview table and returns them oldest first.
     * Each map is labelled "videopreview" and given a fixed time of "12:00", since the date column
     * carries no time.
     */
    public ArrayList<HashMap<String, String>> videoPreview() {
        ArrayList<HashMap<String, String>> videoPreviewList = new ArrayList<>();

        try {

            Class.forName("com.mysql.jdbc.Driver");

            con = DriverManager.getConnection(
                    urlDatabase,
                    userDatabase, passwordDatabase);

            ps = con.prepareStatement(
                    "SELECT title, image, date, description, likes, comments, " +
                            "newid FROM gamenews_video_preview ORDER BY " +
                            "newid DESC LIMIT 20");

            ps.execute("set character set cp1251");
            ps.execute("set names cp1251");

            ArrayList<String> videoName = new ArrayList<>();
            ArrayList<String> videoImage = new ArrayList<>();
            ArrayList<String> videoDate = new ArrayList<>();
            ArrayList<String> videoDay = new ArrayList<>();
            ArrayList<String> videoMonth = new ArrayList<>();
            ArrayList<String> videoYear = new ArrayList<>();
            ArrayList<String> videoSortTime = new ArrayList<>();
            ArrayList<String> videoDescription = new ArrayList<>();
            ArrayList<String> videoLike = new ArrayList<>();
            ArrayList<String> videoComment = new ArrayList<>();
            ArrayList<String> videoID = new ArrayList<>();

            rs = ps.executeQuery();

            while (rs.next()) {
                // The date column is expected as "dd.MM.yyyy" with no time part. With fewer than
                // three dot-separated parts, the index access throws and reading ends at the
                // catch.
                String[] tmpDateMassiv = rs.getString(3).split("[.]");

                String day = tmpDateMassiv[0];
                String month = tmpDateMassiv[1];
                String year = tmpDateMassiv[2];

                // Added once the date has parsed, so a bad date leaves the lists one length.
                videoName.add(rs.getString(1));
                videoImage.add(rs.getString(2));
                videoDate.add(rs.getString(3));

                // The sort key uses a fixed noon, "year-month-day 12:00:00", to match the fixed
                // "time" value below.
                videoSortTime
                        .add(year + "-" + month + "-" + day + " " + 12 + ":00" +
                                ":00"
                        );

                videoDay.add(day);
                videoMonth.add(month);
                videoYear.add(year);
                videoDescription.add(rs.getString(4));
                // getInt turns SQL NULL into 0, so missing counts become "0".
                videoLike.add(Integer.toString(rs.getInt(5)));
                videoComment.add(Integer.toString(rs.getInt(6)));
                videoID.add(Integer.toString(rs.getInt(7)));
            }

            videoPreviewList.clear();

            // Rows came newest first, so reading backwards returns them oldest first, as the news
            // lists do.
            for (int i = videoName.size() - 1; i >= 0; i--) {
                HashMap<String, String> map = new HashMap<>();

                map.put("title", videoName.get(i));
                map.put("image", videoImage.get(i));
                map.put("date", videoDate.get(i));
                map.put("sorttime", videoSortTime.get(i));
                map.put("text", videoDescription.get(i));
                map.put("score", videoLike.get(i));
                map.put("comment", videoComment.get(i));
                map.put("id", videoID.get(i));
                map.put("from", "videopreview");
                map.put("day", videoDay.get(i));
                map.put("month", videoMonth.get(i));
                map.put("year", videoYear.get(i));
                map.put("time", "12:00");

                videoPreviewList.add(map);
            }

        } catch (Exception sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }

            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }

            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }

        }

        return videoPreviewList;
    }

    /**
     * Works like videoPreview on the video review table, labelling each map "videoreview".
     */
    public ArrayList<HashMap<String, String>> videoReview() {
        ArrayList<HashMap<String, String>> videoReviewList = new ArrayList<>();

        try {
            Class.forName("com.mysql.jdbc.Driver");

            con = DriverManager.getConnection(
                    urlDatabase,
                    userDatabase, passwordDatabase);

            ps = con
                    .prepareStatement(
                            "SELECT title, image, date, description, " +
                                    "likes, comments, newid FROM " +
                                    "gamenews_video_review ORDER BY newid " +
                                    "DESC LIMIT 20");

            ps.execute("set character set cp1251");
            ps.execute("set names cp1251");

            ArrayList<String> videoName = new ArrayList<>();
            ArrayList<String> videoImage = new ArrayList<>();
            ArrayList<String> videoDate = new ArrayList<>();
            ArrayList<String> videoDay = new ArrayList<>();
            ArrayList<String> videoMonth = new ArrayList<>();
            ArrayList<String> videoYear = new ArrayList<>();
            ArrayList<String> videoSortTime = new ArrayList<>();
            ArrayList<String> videoDescription = new ArrayList<>();
            ArrayList<String> videoLike = new ArrayList<>();
            ArrayList<String> videoComment = new ArrayList<>();
            ArrayList<String> videoID = new ArrayList<>();

            rs = ps.executeQuery();

            while (rs.next()) {
                // The same "dd.MM.yyyy" split as the preview method; a date that does not split
                // into three parts ends reading.
                String[] tmpDateMassiv = rs.getString(3).split("[.]");

                String day = tmpDateMassiv[0];
                String month = tmpDateMassiv[1];
                String year = tmpDateMassiv[2];

                // Added once the date has parsed, so a bad date leaves the lists one length.
                videoName.add(rs.getString(1));
                videoImage.add(rs.getString(2));
                videoDate.add(rs.getString(3));

                videoSortTime.add(
                        year + "-" + month + "-" + day + " " + 12 + ":00:00"
                );

                videoDay.add(day);
                videoMonth.add(month);
                videoYear.add(year);
                videoDescription.add(rs.getString(4));
                videoLike.add(Integer.toString(rs.getInt(5)));
                videoComment.add(Integer.toString(rs.getInt(6)));
                videoID.add(Integer.toString(rs.getInt(7)));
            }

            videoReviewList.clear();

            // Reversed to oldest first; any rows read before a failure are still mapped.
            for (int i = videoName.size() - 1; i >= 0; i--) {
                HashMap<String, String> map = new HashMap<>();

                map.put("title", videoName.get(i));
                map.put("image", videoImage.get(i));
                map.put("date", videoDate.get(i));
                map.put("sorttime", videoSortTime.get(i));
                map.put("text", videoDescription.get(i));
                map.put("score", videoLike.get(i));
                map.put("comment", videoComment.get(i));
                map.put("id", videoID.get(i));
                map.put("from", "videoreview");
                map.put("day", videoDay.get(i));
                map.put("month", videoMonth.get(i));
                map.put("year", videoYear.get(i));
                map.put("time", "12:00");

                videoReviewList.add(map);
            }

        } catch (Exception sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }

            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }

            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }

        }

        return videoReviewList;
    }

    /**
     * Fetches the 20 highest newid rows of the recens table and returns them oldest first. These
     * maps carry "like" instead of "score" and have no day, month, year or time keys.
     */
    public ArrayList<HashMap<String, String>> recens() {
        ArrayList<HashMap<String, String>> recensList = new ArrayList<>();

        String query =
                "SELECT title, image, date, likes, comments, newid, " +
                        "description FROM gamenews_recens ORDER BY newid " +
                        "DESC LIMIT 20";

        try {
            Class.forName("com.mysql.jdbc.Driver");

            con = DriverManager.getConnection(
                    urlDatabase,
                    userDatabase, passwordDatabase);

            ps = con.prepareStatement(query);

            ps.execute("set character set cp1251");
            ps.execute("set names cp1251");

            ArrayList<String> recensName = new ArrayList<>();
            ArrayList<String> recensDate = new ArrayList<>();
            ArrayList<String> recensImage = new ArrayList<>();
            ArrayList<String> recensLike = new ArrayList<>();
            ArrayList<String> recensComment = new ArrayList<>();
            ArrayList<String> recensID = new ArrayList<>();
            ArrayList<String> recensDesc = new ArrayList<>();

            ArrayList<String> recensSortTime = new ArrayList<>();

            rs = ps.executeQuery();

            while (rs.next()) {
                recensName.add(rs.getString(1));
                recensImage.add(rs.getString(2));
                recensDate.add(rs.getString(3));
                // The date column is not split here. The sort key is the stored string with ":00"
                // appended, so its shape depends on how the column is stored.
                recensSortTime.add(rs.getString(3) + ":00");
                recensLike.add(Integer.toString(rs.getInt(4)));
                recensComment.add(Integer.toString(rs.getInt(5)));
                recensID.add(Integer.toString(rs.getInt(6)));
                recensDesc.add(rs.getString(7));
            }

            // Reversed so the returned list runs oldest first.
            for (int i = recensName.size() - 1; i >= 0; i--) {
                HashMap<String, String> map = new HashMap<>();

                map.put("title", recensName.get(i));
                map.put("text", recensDesc.get(i));
                map.put("image", recensImage.get(i));
                map.put("date", recensDate.get(i));
                map.put("like", recensLike.get(i));
                map.put("comment", recensComment.get(i));
                map.put("id", recensID.get(i));
                map.put("sorttime", recensSortTime.get(i));
                map.put("from", "recens");

                recensList.add(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }

            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }

            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }

        }

        return recensList;
    }

    /**
     * Merges the cached RSS list in Helper.fileRSS with the items of one feed. The entry key is
     * the feed URL, and its value becomes the "RSS: " source label. Items not yet cached are
     * appended after the cached ones in reverse document order, and the oldest are dropped above
     * Helper.countDownloadRSS. The whole list is saved; this feed's items are returned as the
     * newsList field.
     */
    public ArrayList<HashMap<String, String>> rssLoad(
            Map.Entry<String, ?> entry) {

        // Everything in this block runs under one catch at its end that discards any exception. A
        // bad URL or network failure therefore yields no new items, but the merge and save below
        // still run.
        try {
            newsList.clear();
            newsListQueue.clear();

            // Only the columns this method fills are cleared; newsText, newsView and newsID are
            // not read here.
            newsTitle.clear();
            newsDate.clear();
            newsDesc.clear();
            newsLink.clear();
            newsTime.clear();
            newsSortTime.clear();
            newsDay.clear();
            newsMonth.clear();
            newsYear.clear();
            newsImage.clear();
            newsComment.clear();
            newsScore.clear();
            newsFrom.clear();

            // Cached items from every feed share one file, so the queue may hold items of other
            // feeds too.
            if (Helper.CheckFileExist(Helper.fileRSS)) {

                try {
                    JSONArray jArray =
                            new JSONArray(Helper.LoadJSONFile(Helper.fileRSS));

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();

                        // A cached entry missing any of these keys stops the file read at the
                        // catch below, keeping the entries read before it.
                        map.put("title", jObj.getString("title"));
                        map.put("desc", jObj.getString("desc"));
                        map.put("link", jObj.getString("link"));
                        map.put("image", jObj.getString("image"));
                        map.put("day", jObj.getString("day"));
                        map.put("month", jObj.getString("month"));
                        map.put("year", jObj.getString("year"));
                        map.put("time", jObj.getString("time"));
                        map.put("sorttime", jObj.getString("sorttime"));
                        map.put("date", jObj.getString("date"));
                        map.put("comment", jObj.getString("comment"));
                        map.put("score", jObj.getString("score"));
                        map.put("from", jObj.getString("from"));

                        newsListQueue.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A plain request is made first only to check the status; anything other than 200
            // skips parsing, and the cache is still saved and filtered below.
            HttpURLConnection feedConnection = (HttpURLConnection)
                    new URL(entry.getKey()).openConnection();

            if (feedConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Document doc = null;

                // The feed is fetched a second time through Jsoup with a 10000 ms timeout.
                doc = Jsoup.connect(entry.getKey())
                        .userAgent("Mozilla")
                        .cookie("auth", "token")
                        .timeout(10000)
                        .get();

                // Each RSS <item> element is one news entry.
                Elements newsHeaders = doc.getElementsByTag("item");

                for (Element element : newsHeaders) {

                    // A failure on one item, such as a missing pubDate, where first() returns
                    // null, skips only that item.
                    try {
                        Date dateDT;

                        // A pubDate with a space is taken as a full date-time string and parsed by
                        // the Date(String) constructor. A pubDate without one is taken as
                        // "year-month-day".
                        if (element
                                .getElementsByTag("pubDate")
                                .first()
                                .text()
                                .contains(" ")) {
                            dateDT = new Date(element.getElementsByTag("pubDate")
                                    .first()
                                    .text());

                        } else {
                            Date d = new Date();

                            Calendar.getInstance().setTime(d);

                            String[] date = element.getElementsByTag("pubDate")
                                    .first()
                                    .text()
                                    .split("-");

                            // The parts are in the order year, month, day. The time is midnight,
                            // and month - 1 is needed because Calendar months start at 0, so month
                            // 3 becomes 2.
                            int day = Integer.parseInt(date[2]);
                            int month = Integer.parseInt(date[1]);
                            int year = Integer.parseInt(date[0]);

                            dateDT =
                                    new GregorianCalendar(year, month - 1, day).getTime();
                        }

                        // Fields are read in the default time zone of the JVM, so the hour of a
                        // full pubDate is shifted to local time.
                        Calendar c = Calendar.getInstance();

                        c.setTime(dateDT);

                        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                        // Calendar.MONTH is zero-based, so 1 is added back to give the calendar
                        // month number.
                        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
                        String year = String.valueOf(c.get(Calendar.YEAR));
                        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
                        String minute = String.valueOf(c.get(Calendar.MINUTE));
                        String time;
                        String date;

                        // Pads each part to two digits: day 5 becomes "05", and hour 9 with minute
                        // 7 gives time "09:07".
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        if (minute.length() == 1) {
                            minute = "0" + minute;
                        }

                        time = hour + ":" + minute;

                        date = time + "  -  " + day + "." + month + "." + year;

                        // Every parse step above has already passed, so from here each item adds
                        // to all its columns.
                        newsDay.add(day);
                        newsMonth.add(month);
                        newsYear.add(year);
                        newsTime.add(time);
                        newsSortTime.add(year + "-" + month + "-" + day + " " +
                                time + ":00");

                        newsDate.add(date);
                        // description and link are optional in RSS: a missing one reads as "".
                        newsTitle.add(
                                element.getElementsByTag("title").text());
                        newsDesc.add(
                                element.getElementsByTag("description").text());
                        newsLink.add(element.getElementsByTag("link").text());
                        newsImage.add("");
                        newsComment.add("");
                        newsScore.add("");
                        // This label is also the filter used below to pick this feed's items out
                        // of the shared cache.
                        newsFrom.add("RSS: " + entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
        }

        // Walking items from last to first, so a feed listing A, B, C appends C, then B, then A,
        // each only after the cached check below.
        for (int i = newsTitle.size() - 1; i >= 0; i--) {
            HashMap<String, String> map = new HashMap<>();

            map.put("title", newsTitle.get(i));
            map.put("desc", newsDesc.get(i));
            map.put("link", newsLink.get(i));
            map.put("image", "");
            map.put("day", newsDay.get(i));
            map.put("month", newsMonth.get(i));
            map.put("year", newsYear.get(i));
            map.put("time", newsTime.get(i));
            map.put("sorttime", newsSortTime.get(i));
            map.put("date", newsDate.get(i));
            map.put("comment", "");
            map.put("score", "");
            map.put("from", newsFrom.get(i));

            // An item already cached (same link and source) is not appended again.
            boolean cached = false;
            // Scans the whole queue, cached items and ones appended in this loop alike, so an item
            // repeated inside the feed is appended once.
            for (HashMap<String, String> old : newsListQueue) {
                cached |= old.get("link").equals(map.get("link")) && old.get("from").equals(map.get("from"));
            }
            if (cached) {
                continue;
            }

            newsListQueue.addLast(map);

            // The limit covers the shared cache, so popping can drop the oldest items of other
            // feeds, not just this one.
            if (newsListQueue.size() > Helper.countDownloadRSS) {
                newsListQueue.pop();
            }
        }

        // The JSON holds every feed's items, so the file keeps the items of other feeds.
        JSONArray jArray = new JSONArray();

        // The whole cache is saved, and only this feed's items are returned.
        for (HashMap<String, String> map : newsListQueue) {
            jArray.put(new JSONObject(map));
            // Matches the label built in the item loop from the same entry value, so only this
            // feed's cached and new items are returned.
            if (map.get("from").equals("RSS: " + entry.getValue())) {
                newsList.add(map);
            }
        }

        // Saving after the filter loop leaves the file holding the full trimmed queue.
        Helper.SaveJSONFile(Helper.fileRSS, jArray);

        return newsList;
    }

    /**
     * Returns the row count of the recens table, or 0 when the query fails or yields no row.
     */
    public int recensCount() {
        int count = 0;

        try {
            Class.forName("com.mysql.jdbc.Driver");

            con = DriverManager.getConnection(
                    urlDatabase,
                    userDatabase, passwordDatabase);

            ps = con.prepareStatement("SELECT COUNT(*) FROM gamenews_recens");

            ps.execute("set character set cp1251");
            ps.execute("set names cp1251");

            rs = ps.executeQuery();

            // COUNT(*) returns one row, so a single next() is enough.
            if (rs.next()) {
                count = rs.getInt(1);
            }

        } catch (Exception sqlEx) {
            sqlEx.printStackTrace();
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
            }

            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
            }

            try {
                if (con != null) con.close();
            } catch (SQLException e) {
            }
        }
        return count;
    }
}
