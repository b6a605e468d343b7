package ru.talmevia.gameinformer;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {
    static ArrayList<HashMap<String, String>> recensList = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> newsChouseList = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> catalogChouseList = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> calendarChouseList = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> recensChouseList = new ArrayList<HashMap<String, String>>();

    SharedPreferences newsPref, catalogPref, calendarPref, recensPref;
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;

    public class LoadChousen extends AsyncTask <Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            newsPref = getSharedPreferences("newschousesettings", MODE_PRIVATE);
            catalogPref = getSharedPreferences("catalog_game", MODE_PRIVATE);
            calendarPref = getSharedPreferences("calendar_game", MODE_PRIVATE);
            recensPref = getSharedPreferences("recens_game", MODE_PRIVATE);

            Map<String,?> newsMap = newsPref.getAll();
            Map<String,?> catalogMap = catalogPref.getAll();
            Map<String,?> calendarMap = calendarPref.getAll();
            Map<String,?> recensMap = recensPref.getAll();

            newsChouseList.clear();
            //news
            for(Map.Entry<String, ?> entry : newsMap.entrySet()) {
                ArrayList<String> newsTitle = new ArrayList<String>();
                ArrayList<String> newsDate = new ArrayList<String>();
                ArrayList<String> newsTime = new ArrayList<String>();
                ArrayList<String> newsSortTime = new ArrayList<String>();
                ArrayList<String> newsDay = new ArrayList<String>();
                ArrayList<String> newsMonth = new ArrayList<String>();
                ArrayList<String> newsYear = new ArrayList<String>();
                ArrayList<String> newsPlatform = new ArrayList<String>();
                ArrayList<String> newsText = new ArrayList<String>();
                ArrayList<String> newsImage = new ArrayList<String>();
                ArrayList<String> newsComment = new ArrayList<String>();
                ArrayList<String> newsScore = new ArrayList<String>();
                ArrayList<String> newsView = new ArrayList<String>();
                ArrayList<String> newsFrom = new ArrayList<String>();
                String[] tmpDataMassiv = entry.getValue().toString().split(" ");
                if (tmpDataMassiv[0].equals("Y")) {
                    final String tmpGameTitle = entry.getKey();
                    String tmpGameFrom = tmpDataMassiv[1];
                    if (tmpGameFrom.equals("Игромания")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_igromania WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("Игромания");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", newsPlatform.get(i));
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }

                    if (tmpGameFrom.equals("Playground")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_playground WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("Playground");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", newsPlatform.get(i));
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }

                    if (tmpGameFrom.equals("Kanobu")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_kanobu WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("Kanobu");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", "");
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }

                    if (tmpGameFrom.equals("GameMag")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_gamemag WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("GameMag");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", "");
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }

                    if (tmpGameFrom.equals("StopGame")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_stopgame WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("StopGame");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", "");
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }
                    if (tmpGameFrom.equals("VG")) try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        String query = "SELECT * FROM gamenews_vg WHERE newsTitle = ?";
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            newsTitle.add(rs.getString(2));
                            newsPlatform.add(rs.getString(3));
                            newsText.add(rs.getString(4));
                            newsImage.add(rs.getString(5));
                            String tmpDate = rs.getString(6);
                            String[] tmpDateObshMassiv = tmpDate.split(" ");
                            String[] tmpDateMassiv = tmpDateObshMassiv[0].split("[.]");
                            String day = tmpDateMassiv[0];
                            String month = tmpDateMassiv[1];
                            String year = tmpDateMassiv[2];
                            String time = tmpDateObshMassiv[1];
                            String date = time + "  -  " + day + "." + month + "." + year;
                            newsDay.add(day);
                            newsMonth.add(month);
                            newsYear.add(year);
                            newsTime.add(time);
                            newsSortTime.add(year + "-" + month + "-" + day + " " + time + ":00");
                            newsDate.add(date);
                            newsComment.add("  " + rs.getString(7));
                            newsScore.add("  " + rs.getString(8));
                            newsView.add("  " + rs.getString(9));
                            newsFrom.add("VG Times");
                        }

                        for (int i = newsTitle.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", newsTitle.get(i));
                            map.put("platform", "");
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
                            newsChouseList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }
                }
            }
            // Сортировка по sorttime в обратном порядке
            Collections.sort(newsChouseList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    return rhs.get("sorttime").compareTo(lhs.get("sorttime"));
                }
            });

            catalogChouseList.clear();
            //catalog
            for(Map.Entry<String, ?> entry : catalogMap.entrySet()) {
                String[] tmpDataMassiv = entry.getValue().toString().split(" ");
                if (tmpDataMassiv[0].equals("Y")) {
                    final String tmpGameTitle = entry.getKey();
                    ArrayList<String> catalogName = new ArrayList<String>();
                    ArrayList<String> catalogDate = new ArrayList<String>();
                    ArrayList<String> catalogPlatform = new ArrayList<String>();
                    ArrayList<String> catalogGenre = new ArrayList<String>();
                    ArrayList<String> catalogImage = new ArrayList<String>();
                    ArrayList<String> catalogDescription = new ArrayList<String>();
                    ArrayList<String> catalogReq = new ArrayList<String>();
                    ArrayList<String> catalogMinReq = new ArrayList<String>();
                    ArrayList<String> catalogAutor = new ArrayList<String>();
                    ArrayList<String> catalogIsdatel = new ArrayList<String>();
                    ArrayList<String> catalogSite = new ArrayList<String>();
                    ArrayList<String> catalogScreenshot = new ArrayList<String>();
                    ArrayList<String> catalogLike = new ArrayList<String>();
                    ArrayList<String> catalogComment = new ArrayList<String>();
                    ArrayList<String> catalogView = new ArrayList<String>();

                    try {
                        Class.forName("com.mysql.jdbc.Driver");
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        String query = "SELECT * FROM gamenews_catalog WHERE title = ?";
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            catalogName.add(rs.getString(1));
                            catalogImage.add(rs.getString(2));
                            catalogDate.add(rs.getString(3));
                            catalogGenre.add(rs.getString(4));
                            catalogPlatform.add(rs.getString(5));
                            catalogDescription.add(rs.getString(6));
                            catalogMinReq.add(rs.getString(7));
                            catalogReq.add(rs.getString(8));
                            catalogAutor.add(rs.getString(9));
                            catalogIsdatel.add(rs.getString(10));
                            catalogSite.add(rs.getString(11));
                            catalogScreenshot.add(rs.getString(12));
                            catalogLike.add(Integer.toString(rs.getInt(13)));
                            catalogComment.add(Integer.toString(rs.getInt(14)));
                            catalogView.add(Integer.toString(rs.getInt(15)));
                        }
                        for (int i = catalogName.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", catalogName.get(i));
                            map.put("image", catalogImage.get(i));
                            map.put("date", catalogDate.get(i));
                            map.put("genre", catalogGenre.get(i));
                            map.put("platform", catalogPlatform.get(i));
                            map.put("description", catalogDescription.get(i));
                            map.put("minreq", catalogMinReq.get(i));
                            map.put("req", catalogReq.get(i));
                            map.put("autor", catalogAutor.get(i));
                            map.put("isdatel", catalogIsdatel.get(i));
                            map.put("site", catalogSite.get(i));
                            map.put("screenshot", catalogScreenshot.get(i));
                            map.put("like", catalogLike.get(i));
                            map.put("comment", catalogComment.get(i));
                            map.put("view", catalogView.get(i));
                            catalogChouseList.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }
                }
            }

            calendarChouseList.clear();
            //calendar
            for(Map.Entry<String, ?> entry : calendarMap.entrySet()) {
                String[] tmpDataMassiv = entry.getValue().toString().split(" ");
                if (tmpDataMassiv[0].equals("Y")) {
                    final String tmpGameTitle = entry.getKey();
                    Log.d("map calendar values", entry.getKey() + ": " + entry.getValue().toString());
                    ArrayList<String> calendarName = new ArrayList<String>();
                    ArrayList<String> calendarDate = new ArrayList<String>();
                    ArrayList<String> calendarPlatform = new ArrayList<String>();
                    ArrayList<String> calendarGenre = new ArrayList<String>();
                    ArrayList<String> calendarImage = new ArrayList<String>();
                    ArrayList<String> calendarDescription = new ArrayList<String>();
                    ArrayList<String> calendarReq = new ArrayList<String>();
                    ArrayList<String> calendarMinReq = new ArrayList<String>();
                    ArrayList<String> calendarAutor = new ArrayList<String>();
                    ArrayList<String> calendarIsdatel = new ArrayList<String>();
                    ArrayList<String> calendarSite = new ArrayList<String>();
                    ArrayList<String> calendarScreenshot = new ArrayList<String>();
                    ArrayList<String> calendarLike = new ArrayList<String>();
                    ArrayList<String> calendarComment = new ArrayList<String>();
                    ArrayList<String> calendarView = new ArrayList<String>();

                    try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        String query = "SELECT * FROM gamenews_calendar WHERE title = ?";
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            calendarName.add(rs.getString(1));
                            calendarImage.add(rs.getString(2));
                            calendarDate.add(rs.getString(3));
                            calendarGenre.add(rs.getString(4));
                            calendarPlatform.add(rs.getString(5));
                            calendarDescription.add(rs.getString(6));
                            calendarMinReq.add(rs.getString(7));
                            calendarReq.add(rs.getString(8));
                            calendarAutor.add(rs.getString(9));
                            calendarIsdatel.add(rs.getString(10));
                            calendarSite.add(rs.getString(11));
                            calendarScreenshot.add(rs.getString(12));
                            calendarLike.add(Integer.toString(rs.getInt(13)));
                            calendarComment.add(Integer.toString(rs.getInt(14)));
                            calendarView.add(Integer.toString(rs.getInt(15)));
                        }

                        for (int i = 0; i < calendarName.size(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", calendarName.get(i));
                            map.put("image", calendarImage.get(i));
                            map.put("date", calendarDate.get(i));
                            map.put("genre", calendarGenre.get(i));
                            map.put("platform", calendarPlatform.get(i));
                            map.put("description", calendarDescription.get(i));
                            map.put("minreq", calendarMinReq.get(i));
                            map.put("req", calendarReq.get(i));
                            map.put("autor", calendarAutor.get(i));
                            map.put("isdatel", calendarIsdatel.get(i));
                            map.put("site", calendarSite.get(i));
                            map.put("screenshot", calendarScreenshot.get(i));
                            map.put("like", calendarLike.get(i));
                            map.put("comment", calendarComment.get(i));
                            map.put("view", calendarView.get(i));
                            calendarChouseList.add(map);
                        }
                        Log.d("CalendarMain", Integer.toString(calendarChouseList.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }
                }
            }

            recensChouseList.clear();
            //recens
            for(Map.Entry<String, ?> entry : recensMap.entrySet()) {
                String[] tmpDataMassiv = entry.getValue().toString().split(" ");
                if (tmpDataMassiv[0].equals("Y")) {
                    final String tmpGameTitle = entry.getKey();
                    Log.d("map recens values", entry.getKey() + ": " + entry.getValue().toString());
                    ArrayList<String> recensName = new ArrayList<String>();
                    ArrayList<String> recensDate = new ArrayList<String>();
                    ArrayList<String> recensPlatform = new ArrayList<String>();
                    ArrayList<String> recensImage = new ArrayList<String>();
                    ArrayList<String> recensLike = new ArrayList<String>();
                    ArrayList<String> recensComment = new ArrayList<String>();
                    ArrayList<String> recensView = new ArrayList<String>();
                    ArrayList<String> recensID = new ArrayList<String>();

                    try {
                        Class.forName("com.mysql.jdbc.Driver"); // MySQL database connection
                        con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamedb?useUnicode=true&characterEncoding=windows-1251",
                                "db_user", "DB_PASSWORD");
                        String query = "SELECT title, image, date, likes, comments, newid, view FROM gamenews_recens WHERE title = ?";
                        ps = con.prepareStatement(query);
                        ps.setString(1, tmpGameTitle);
                        ps.execute("set character set cp1251");
                        ps.execute("set names cp1251");
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            recensName.add(rs.getString(1));
                            recensImage.add(rs.getString(2));
                            recensDate.add(rs.getString(3));
                            recensLike.add(Integer.toString(rs.getInt(4)));
                            recensComment.add(Integer.toString(rs.getInt(5)));
                            recensID.add(Integer.toString(rs.getInt(6)));
                            recensView.add(Integer.toString(rs.getInt(7)));
                        }

                        for (int i = recensName.size() - 1; i >= 0; i--) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", recensName.get(i));
                            map.put("image", recensImage.get(i));
                            map.put("date", recensDate.get(i));
                            map.put("like", recensLike.get(i));
                            map.put("comment", recensComment.get(i));
                            map.put("view", recensView.get(i));
                            map.put("id", recensID.get(i));
                            recensChouseList.add(map);
                        }
                        // Сортировка по date в обратном порядке
                        Collections.sort(recensChouseList, new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                                return rhs.get("date").compareTo(lhs.get("date"));
                            }
                        });
                        for (int i = 0; i < recensList.size(); i++) {
                            if ((i % 11 == 0) && (i>1)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("title", "");
                                map.put("image", "");
                                map.put("date", "");
                                map.put("like", "");
                                map.put("comment", "");
                                map.put("view", "");
                                map.put("id", "");
                                recensList.add(i, map);
                            }
                        }
                        Log.d("RecensMain", Integer.toString(recensChouseList.size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ps != null)
                                ps.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (rs != null)
                                rs.close();
                        } catch (SQLException se) {
                        }
                        try {
                            if (con != null)
                                con.close();
                        } catch (SQLException se) {
                        }
                    }
                }
            }

            return null;
        }
    }
}
