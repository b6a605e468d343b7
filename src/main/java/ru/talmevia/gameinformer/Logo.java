/*
 * Startup activity that chooses a save folder, then loads news only when the device is online or
 * that folder already holds files. Otherwise a retry Snackbar calls connect again. Load reads
 * per-source toggles from the "newsloadsetting" preferences and fetches each enabled source
 * through one LoadNews instance. It then appends one batch per entry in the "rsssetting"
 * preferences and sorts everything newest first by "sorttime". A non-empty result goes to
 * MainActivity through a static setter, and the activity finishes with RESULT_OK and a review
 * count. An empty result brings back the retry Snackbar.
 */
package ru.talmevia.gameinformer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import ru.talmevia.gameinformer.utils.Helper;

public class Logo extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    SharedPreferences newsPref;
    TextView downloadText;
    /**
     * Filled on the background thread and read in onPostExecute; cleared at the start of every run
     * so retries do not pile up duplicates.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    int newsCount, recensCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        // Holds per-source toggle strings read by Load.
        newsPref = getSharedPreferences("newsloadsetting", Context.MODE_PRIVATE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLogo);
        downloadText = (TextView) findViewById(R.id.textViewDownloadText);
        connect();
    }

    private void connect() {
        // Mounted external storage selects the app's external files folder, labelled "card";
        // otherwise the internal files folder, labelled "phone". Both are stored in Helper and
        // read back by CheckFilesExist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Helper.setFolderToSave("card");
            Helper.setFolderToSavePath(getExternalFilesDir(null).getAbsolutePath());
        } else {
            Helper.setFolderToSave("phone");
            Helper.setFolderToSavePath(getFilesDir().getAbsolutePath());
        }
        // Load also runs offline, as long as the save folder has at least one entry.
        if (isOnline() || CheckFilesExist()) {
                new Load().execute();

        } else {
            // The Snackbar stays until tapped; OK reruns connect, which re-checks storage and
            // network.
            Snackbar.make(coordinatorLayout, "Нет соединения с сетью, подключите интернет и попробуйте еще раз.", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(getResources().getColor(R.color.md_white_1000))
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connect();
                        }
                    })
                    .show();
        }
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * True when the save folder has at least one entry of any kind, so a folder holding one
     * subfolder also counts.
     */
    private boolean CheckFilesExist() {
        File f = new File(Helper.getFolderToSavePath());    // путь к каталогу
        File[] files = f.listFiles();   //массив файлов в данном каталоге
        if (files.length == 0)
            return false;
        else
            return true;
    }

    public class Load extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown from the UI thread, before the load starts.
            if (!CheckFilesExist()) {
                Snackbar.make(coordinatorLayout, "Производится первая загрузка и сохранение новостей, это может занять некоторое время", Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows the label of the source now loading and makes the text visible on its first
            // update.
            downloadText.setText(values[0]);
            downloadText.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            newsList.clear();
            LoadNews ln = new LoadNews();

            // A source loads when its preference is "true" or missing, because the "" default
            // counts as enabled. A missing key loads it; "false" skips it.
            if (newsPref.getString("igromaniaload", "").equals("true") || newsPref.getString("igromaniaload", "").equals("")) {
                publishProgress("Загрузка: Игромания");
                ArrayList<HashMap<String, String>> igromaniaList = ln.newsIgromania("N");
                newsList.addAll(igromaniaList);
            }

            if (newsPref.getString("playgroundload", "").equals("true") || newsPref.getString("playgroundload", "").equals("")) {
                publishProgress("Загрузка: Playground");
                ArrayList<HashMap<String, String>> playgroundList = ln.newsPlayground("N");
                newsList.addAll(playgroundList);
            }

            if (newsPref.getString("kanobuload", "").equals("true") || newsPref.getString("kanobuload", "").equals("")) {
                publishProgress("Загрузка: Канобу");
                ArrayList<HashMap<String, String>> kanobuList = ln.newsKanobu("N");
                newsList.addAll(kanobuList);
            }

            if (newsPref.getString("gamemagload", "").equals("true") || newsPref.getString("gamemagload", "").equals("")) {
                publishProgress("Загрузка: GameMag");
                ArrayList<HashMap<String, String>> gamemagList = ln.newsGameMag("N");
                newsList.addAll(gamemagList);
            }

            if (newsPref.getString("stopgameload", "").equals("true") || newsPref.getString("stopgameload", "").equals("")) {
                publishProgress("Загрузка: StopGame");
                ArrayList<HashMap<String, String>> stopgameList = ln.newsStopGame("N");
                newsList.addAll(stopgameList);
            }
            if (newsPref.getString("vgload", "").equals("true") || newsPref.getString("vgload", "").equals("")) {
                publishProgress("Загрузка: VG Times");
                ArrayList<HashMap<String, String>> vgList = ln.newsVG("N");
                newsList.addAll(vgList);
            }

            if (newsPref.getString("videopreview", "").equals("true") || newsPref.getString("videopreview", "").equals("")) {
                publishProgress("Загрузка: Видео превью");
                // The video preview, video review and review loaders take no argument, unlike the
                // news loaders above.
                ArrayList<HashMap<String, String>> videoPreviewList = ln.videoPreview();
                newsList.addAll(videoPreviewList);
            }

            if (newsPref.getString("videoreview", "").equals("true") || newsPref.getString("videoreview", "").equals("")) {
                publishProgress("Загрузка: Видео обзоры");
                ArrayList<HashMap<String, String>> videoReviewList = ln.videoReview();
                newsList.addAll(videoReviewList);
            }
            if (newsPref.getString("recensload", "").equals("true") || newsPref.getString("recensload", "").equals("")) {
                publishProgress("Загрузка: Рецензии");
                ArrayList<HashMap<String, String>> recensList = ln.recens();
                newsList.addAll(recensList);
            }
            // Every entry in "rsssetting" is treated as a feed and loaded by one rssLoad call,
            // posting the RSS progress label each time; the sort below makes entry order
            // irrelevant.
            SharedPreferences rssPref = getSharedPreferences("rsssetting", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = rssPref.getAll();
            ArrayList<HashMap<String, String>> rssnewsList = new ArrayList<>();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                publishProgress("Загрузка: RSS");
                rssnewsList.addAll(ln.rssLoad(entry));
            }
            newsList.addAll(rssnewsList);
            // Swapping rhs and lhs makes a descending string sort: "b" comes before "a", and "9"
            // comes before "10" because the comparison is by character, not by number. Every map
            // must carry a "sorttime" value, since a null from get would throw here.
            Collections.sort(newsList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                    return (rhs.get("sorttime").compareTo(lhs.get("sorttime")));
                }
            });
            // Read from the same LoadNews instance after all loads finish, then returned to the
            // caller as the "recenscount" extra.
            recensCount = ln.recensCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Empty when every source is switched off or none returned items; the activity then
            // stays open with a retry Snackbar instead of finishing.
            if (newsList.size() == 0) {
                Snackbar.make(coordinatorLayout, "Сервер временно недоступен, приносим извинения за доставленные неудобства.", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.md_white_1000))
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connect();
                            }
                        })
                        .show();
            } else {
                // The list goes to MainActivity through a static setter; the result intent carries
                // only the count.
                MainActivity.setNewsList(newsList);
                Intent intent = new Intent();
                intent.putExtra("recenscount", recensCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
