package ru.talmevia.gameinformer;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;

public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {

    //Переменные для определения текущего пользователя
    public static String userName = "";
    public static String userEmail = "";
    public static String userPhoto = "";

    int recensCount = 0;

    //Для хранения новостей
    static ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    //Для хранения календаря
    static ArrayList<HashMap<String, String>> calendarList = new ArrayList<>();
    //Для хранения календаря, сортировка по просмотрам
    static ArrayList<HashMap<String, String>> calendarTopList = new ArrayList<>();
    //Для хранения каталога игр для календаря
    static ArrayList<HashMap<String, String>> calendarCatalog = new ArrayList<>();
    //Для хранения каталога
    static ArrayList<HashMap<String, String>> catalogList = new ArrayList<>();

    private PreparedStatement ps;
    private ResultSet rs;
    private Connection con;
    ProgressDialog pDialog;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    //Загрузка каталога
    public class LoadCatalog extends AsyncTask<Void, Integer, Void> {

        boolean fullCatalog = false;
        private ArrayDeque<HashMap<String, String>> tmpListQueue = new ArrayDeque<>(50);
        int downloadCount = 0;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            if (Helper.CheckFileExist(Helper.fileCatalog)){
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setMessage("Загружаю каталог...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();
            } else {
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setMessage("Производится первая загрузка и сохранение каталога, это может занять некоторое время");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (MainActivity.catalogList.size() == 0) {
                tmpListQueue.clear();
                if (Helper.CheckFileExist(Helper.fileCatalog)) {
                    try {
                        JSONArray jArray = new JSONArray(Helper.LoadJSONFile(Helper.fileCatalog));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj = jArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", jObj.getString("title"));
                            map.put("genre", jObj.getString("genre"));
                            map.put("platform", jObj.getString("platform"));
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
                            map.put("description", jObj.getString("description"));
                            map.put("minreq", jObj.getString("minreq"));
                            map.put("req", jObj.getString("req"));
                            map.put("autor", jObj.getString("autor"));
                            map.put("isdatel", jObj.getString("isdatel"));
                            map.put("site", jObj.getString("site"));
                            map.put("screenshot", jObj.getString("screenshot"));
                            tmpListQueue.addLast(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fullCatalog = false;
                    Log.d("QUEUENEWS", "Catalog file exist at: " + Helper.getFolderToSavePath() +
                            ". Load from ID: " + Integer.parseInt(tmpListQueue.getFirst().get("id")));
                } else {
                    fullCatalog = true;
                    Log.d("QUEUENEWS", "Catalog file not exist. Load from: gamenews_catalog");
                }

                pDialog.setMax(Helper.recensCount());
                try {
                    if (fullCatalog) {
                        pDialog.setMax(Helper.catalogCount());
                        tmpListQueue.addAll(Helper.LoadCatalog(pDialog));
                    } else {
                        pDialog.setMax(Helper.catalogCount(Integer.parseInt(tmpListQueue.getFirst().get("id"))));
                        tmpListQueue.addAll(Helper.LoadCatalog(pDialog,
                                Integer.parseInt(tmpListQueue.getFirst().get("id"))));
                    }

                    JSONArray jArray = new JSONArray();
                    int c = 0;
                    pDialog.setProgress(0);
                    pDialog.setMax(tmpListQueue.size());
                    for (HashMap<String, String> map : tmpListQueue) {
                        publishProgress(c++);
                        jArray.put(new JSONObject(map));
                        MainActivity.catalogList.add(map);
                    }
                    Helper.SaveJSONFile(Helper.fileCatalog, jArray);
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
            } catch (Exception ignored) {

            }
            try {
                setupViewPagerCatalog(viewPager);
                tabLayout.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    //Загрузка календаря
    public class LoadCalendar extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Загружаю календарь...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (MainActivity.calendarList.size() == 0 || MainActivity.calendarTopList.size() == 0) {
                try {
                    // Подключение к БД.
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection("jdbc:mysql://sbx1.hosting.reg.ru:3306/db_name_placeholder?useUnicode=true&characterEncoding=windows-1251",
                            "db_user_placeholder", "DB_PASSWORD_PLACEHOLDER");

                    // Загрузка календаря.
                    ps = con.prepareStatement("SELECT * FROM gamenews_calendar");
                    ps.execute("set character set cp1251");
                    ps.execute("set names cp1251");

                    ArrayList<String> calendarName = new ArrayList<>();
                    ArrayList<String> calendarDate = new ArrayList<>();
                    ArrayList<String> calendarPlatform = new ArrayList<>();
                    ArrayList<String> calendarGenre = new ArrayList<>();
                    ArrayList<String> calendarImage = new ArrayList<>();
                    ArrayList<String> calendarDescription = new ArrayList<>();
                    ArrayList<String> calendarReq = new ArrayList<>();
                    ArrayList<String> calendarMinReq = new ArrayList<>();
                    ArrayList<String> calendarAutor = new ArrayList<>();
                    ArrayList<String> calendarIsdatel = new ArrayList<>();
                    ArrayList<String> calendarSite = new ArrayList<>();
                    ArrayList<String> calendarScreenshot = new ArrayList<>();
                    ArrayList<String> calendarLike = new ArrayList<>();
                    ArrayList<String> calendarComment = new ArrayList<>();
                    ArrayList<String> calendarView = new ArrayList<>();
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
                    MainActivity.calendarList.clear();
                    for (int i = 0; i < calendarName.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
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
                        map.put("screen", calendarScreenshot.get(i));
                        map.put("like", calendarLike.get(i));
                        map.put("comment", calendarComment.get(i));
                        map.put("view", calendarView.get(i));
                        MainActivity.calendarList.add(map);
                    }

                    ps = con.prepareStatement("SELECT * FROM gamenews_calendar ORDER BY view DESC");
                    ps.execute("set character set cp1251");
                    ps.execute("set names cp1251");
                    rs = ps.executeQuery();

                    calendarName.clear();
                    calendarImage.clear();
                    calendarDate.clear();
                    calendarGenre.clear();
                    calendarPlatform.clear();
                    calendarDescription.clear();
                    calendarMinReq.clear();
                    calendarReq.clear();
                    calendarAutor.clear();
                    calendarIsdatel.clear();
                    calendarSite.clear();
                    calendarScreenshot.clear();
                    calendarLike.clear();
                    calendarComment.clear();
                    calendarView.clear();

                    while (rs.next()) {
                        if (rs.getInt(13) > 0) {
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
                    }
                    MainActivity.calendarTopList.clear();
                    for (int i = 0; i < calendarName.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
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
                        map.put("screen", calendarScreenshot.get(i));
                        map.put("like", calendarLike.get(i));
                        map.put("comment", calendarComment.get(i));
                        map.put("view", calendarView.get(i));
                        MainActivity.calendarTopList.add(map);
                    }
                    //Обновляем список игр каталога для календаря
                    MainActivity.calendarCatalog.clear();
                    MainActivity.calendarCatalog.addAll(Helper.LoadCatalog());
                    ps.close();
                } catch (Exception sqlEx) {
                    sqlEx.printStackTrace();
                } finally {
                    try {
                        if (ps != null) ps.close();
                    } catch (SQLException se) {
                    }
                    try {
                        if (rs != null) rs.close();
                    } catch (SQLException se) {
                    }
                    try {
                        if (con != null) con.close();
                    } catch (SQLException se) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pDialog.dismiss();
            } catch (Exception ignored) {

            }

            try {
                setupViewPagerCalendar(viewPager);
                tabLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    //Регистрация пользователя в БД, если его там ещё нет
    class CreateGoogleAccount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String responce = "";
                // Подключение к БД.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection("jdbc:mysql://sbx1.hosting.reg.ru:3306/db_name_placeholder?useUnicode=true&characterEncoding=windows-1251",
                        "db_user_placeholder", "DB_PASSWORD_PLACEHOLDER");

                ps = con.prepareStatement("SELECT * FROM gamenews_users WHERE userMail = ?");
                ps.setString(1, userEmail);
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();

                while (rs.next()) {
                    responce = rs.getString(2);
                }
                if (responce.isEmpty()) {
                    PreparedStatement ps2;
                    ps2 = con.prepareStatement("INSERT INTO gamenews_users (userName, userMail, userPhoto) VALUES "
                            + "(?, ?, ?)");
                    ps2.setString(1, userName);
                    ps2.setString(2, userEmail);
                    ps2.setString(3, userPhoto);
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                    ps2.close();
                }
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) {
                }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) {
                }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) {
                }
            }
            return null;
        }

        protected void onPostExecute() {

        }
    }

    //Загрузка новостей
    public class LoadNewsFragment extends AsyncTask<Void, Void, Void> {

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
                MainActivity.newsList.clear();
                MainActivity.newsList.addAll(Helper.LoadNews(getSharedPreferences("newsloadsetting", MODE_PRIVATE),
                        getSharedPreferences("rsssetting", MODE_PRIVATE)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pDialog.dismiss();
            } catch (Exception ignored) {

            }
            initialazeNavigationDrawer();
            try {
                setupViewPager(viewPager);
                tabLayout.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void deleteAll() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
