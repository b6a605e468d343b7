package ru.talmevia.gameinformer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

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

import org.json.JSONArray;
import org.json.JSONObject;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;

public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // для соединения с БД
    private ResultSet rs;
    private Connection con;
    private PreparedStatement ps;

    ProgressDialog pDialog;

    int recensCount = 0;

    static ArrayList<HashMap<String, String>> recensList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> videoReviewList = new ArrayList<>();
    static ArrayList<HashMap<String, String>> videoPreviewList = new ArrayList<>();

    public class LoadRecens extends AsyncTask<Void, Integer, Void> {
        boolean fullRecens = false;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                if (Helper.CheckFileExist(Helper.fileRecens)) {
                    pDialog = new ProgressDialog(MainActivity.this);
                    pDialog.setMessage("Загружаю рецензии...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                } else {
                    pDialog = new ProgressDialog(MainActivity.this);
                    pDialog.setMessage("Производится первая загрузка и сохранение рецензий, это может занять некоторое время");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (recensList.size() == 0) {
                recensList.clear();
                if (Helper.CheckFileExist(Helper.fileRecens)) {
                    try {
                        JSONArray jArray = new JSONArray(Helper.LoadJSONFile(Helper.fileRecens));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj = jArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", jObj.getString("title"));
                            map.put("text", jObj.getString("text"));
                            map.put("image", jObj.getString("image"));
                            map.put("date", jObj.getString("date"));
                            map.put("like", jObj.getString("like"));
                            map.put("comment", jObj.getString("comment"));
                            try {
                                map.put("view", jObj.getString("view"));
                            } catch (Exception e) {
                                map.put("view", "0");
                            }
                            map.put("id", jObj.getString("id"));
                            recensList.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fullRecens = false;
                } else {
                    fullRecens = true;
                }
                try {
                    if (fullRecens) {
                        pDialog.setMax(Helper.recensCount());
                        recensList.addAll(Helper.LoadRecens(pDialog));
                    } else {
                        pDialog.setMax(Helper.recensCount(Integer.parseInt(recensList.get(0).get("id"))));
                        recensList.addAll(Helper.LoadRecens(pDialog, Integer.parseInt(recensList.get(0).get("id"))));
                    }

                    Collections.sort(recensList, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                            return rhs.get("date").compareTo(lhs.get("date"));
                        }
                    });

                    JSONArray jArray = new JSONArray();
                    pDialog.setProgress(0);
                    pDialog.setMax(recensList.size());
                    int c = 0;
                    for (HashMap<String, String> map : recensList) {
                        publishProgress(c++);
                        jArray.put(new JSONObject(map));
                    }
                    Helper.SaveJSONFile(Helper.fileRecens, jArray);
                } catch (Exception sqlEx) {
                    sqlEx.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pDialog.dismiss();
            } catch (Exception e) {
            }

            initialazeNavigationDrawer();

            try {
                setupViewPagerRecens(viewPager);
                tabLayout.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    public class LoadVideoPreview extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamenews_db?useUnicode=true&characterEncoding=windows-1251",
                        "db_user", "DB_PASSWORD_PLACEHOLDER");
                String sql = "SELECT title, image, date, description, likes, comments, newid, view FROM gamenews_video_preview";
                ps = con.prepareStatement(sql);
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");

                ArrayList<String> videoName = new ArrayList<>();
                ArrayList<String> videoImage = new ArrayList<>();
                ArrayList<String> videoDate = new ArrayList<>();
                ArrayList<String> videoSortTime = new ArrayList<>();
                ArrayList<String> videoDescription = new ArrayList<>();
                ArrayList<String> videoLike = new ArrayList<>();
                ArrayList<String> videoComment = new ArrayList<>();
                ArrayList<String> videoView = new ArrayList<>();
                ArrayList<String> videoID = new ArrayList<>();

                rs = ps.executeQuery();
                while (rs.next()) {
                    videoName.add(rs.getString(1));
                    videoImage.add(rs.getString(2));
                    videoDate.add(rs.getString(3));
                    {
                        String[] tmpDateMassiv = rs.getString(3).split("[.]");
                        String day = tmpDateMassiv[0];
                        String month = tmpDateMassiv[1];
                        String year = tmpDateMassiv[2];
                        videoSortTime.add(year + "-" + month + "-" + day);
                    }
                    videoDescription.add(rs.getString(4));
                    videoLike.add(Integer.toString(rs.getInt(5)));
                    videoComment.add(Integer.toString(rs.getInt(6)));
                    videoID.add(Integer.toString(rs.getInt(7)));
                    videoView.add(Integer.toString(rs.getInt(8)));
                }
                videoPreviewList.clear();
                for (int i = videoName.size() - 1; i >= 0; i--) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", videoName.get(i));
                    map.put("image", videoImage.get(i));
                    map.put("date", videoDate.get(i));
                    map.put("sorttime", videoSortTime.get(i));
                    map.put("description", videoDescription.get(i));
                    map.put("like", videoLike.get(i));
                    map.put("comment", videoComment.get(i));
                    map.put("view", videoView.get(i));
                    map.put("id", videoID.get(i));
                    videoPreviewList.add(map);
                }
                Collections.sort(videoPreviewList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        return rhs.get("sorttime").compareTo(lhs.get("sorttime"));
                    }
                });
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { /*can't do anything */ }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { /*can't do anything */ }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { /*can't do anything */ }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pDialog.dismiss();
            } catch (Exception e) {
            }

            initialazeNavigationDrawer();

            setupViewPagerVideo(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public class LoadChousen extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pDialog.dismiss();
            } catch (Exception e) {
            }

            setupViewPagerChouse(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public class LoadVideo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Загружаю...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection("jdbc:mysql://db.example:3306/gamenews_db?useUnicode=true&characterEncoding=windows-1251",
                        "db_user", "DB_PASSWORD_PLACEHOLDER");
                String sql = "SELECT title, image, date, description, likes, comments, newid, view FROM gamenews_video_review";
                ps = con.prepareStatement(sql);
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");

                ArrayList<String> videoName = new ArrayList<>();
                ArrayList<String> videoImage = new ArrayList<>();
                ArrayList<String> videoDate = new ArrayList<>();
                ArrayList<String> videoSortTime = new ArrayList<>();
                ArrayList<String> videoDescription = new ArrayList<>();
                ArrayList<String> videoLike = new ArrayList<>();
                ArrayList<String> videoComment = new ArrayList<>();
                ArrayList<String> videoView = new ArrayList<>();
                ArrayList<String> videoID = new ArrayList<>();

                rs = ps.executeQuery();
                while (rs.next()) {
                    videoName.add(rs.getString(1));
                    videoImage.add(rs.getString(2));
                    videoDate.add(rs.getString(3));
                    {
                        String[] tmpDateMassiv = rs.getString(3).split("[.]");
                        String day = tmpDateMassiv[0];
                        String month = tmpDateMassiv[1];
                        String year = tmpDateMassiv[2];
                        videoSortTime.add(year + "-" + month + "-" + day);
                    }
                    videoDescription.add(rs.getString(4));
                    videoLike.add(Integer.toString(rs.getInt(5)));
                    videoComment.add(Integer.toString(rs.getInt(6)));
                    videoID.add(Integer.toString(rs.getInt(7)));
                    videoView.add(Integer.toString(rs.getInt(8)));
                }
                videoReviewList.clear();
                for (int i = videoName.size() - 1; i >= 0; i--) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", videoName.get(i));
                    map.put("image", videoImage.get(i));
                    map.put("date", videoDate.get(i));
                    map.put("sorttime", videoSortTime.get(i));
                    map.put("description", videoDescription.get(i));
                    map.put("like", videoLike.get(i));
                    map.put("comment", videoComment.get(i));
                    map.put("view", videoView.get(i));
                    map.put("id", videoID.get(i));
                    videoReviewList.add(map);
                }
                Collections.sort(videoReviewList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        return rhs.get("sorttime").compareTo(lhs.get("sorttime"));
                    }
                });
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { /*can't do anything */ }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { /*can't do anything */ }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { /*can't do anything */ }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadVideoPreview vp = new LoadVideoPreview();
            vp.execute();
        }
    }
}
