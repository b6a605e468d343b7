/*
 * Checks a feed URL typed by the user and saves it. Tapping OK runs UpdateRSS, which in the
 * background requests the URL, parses it with Jsoup and takes the first title element as the feed
 * name. Back on the UI thread it replaces the old preference entry with URL → title and returns
 * {URL, title} to the caller. Any failure finishes the activity with no result. When editing, the
 * incoming "text" extra prefills the field and names the old key.
 */
package ru.talmevia.gameinformer.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.talmevia.gameinformer.R;

public class RSS_Edit extends Activity {

    EditText editText;
    Button button;
    SharedPreferences rssPrefs;
    /**
     * Written in doInBackground and read in onPostExecute. Both keep their defaults unless the
     * whole check succeeds.
     */
    boolean rssGood = false;
    String rssName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rss_edit);
        rssPrefs = getSharedPreferences("rsssetting", MODE_PRIVATE);

        editText = (EditText) findViewById(R.id.editTextRSSEdit);
        button = (Button) findViewById(R.id.buttonRSSEditOK);
        editText.setText(getIntent().getStringExtra("text"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input starts nothing; each non-empty tap starts a new task.
                if (!editText.getText().toString().isEmpty())
                    new UpdateRSS().execute();
            }
        });
    }

   public class UpdateRSS extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when the task is created on the click, before the background work starts.
         */
        String urlString = editText.getText().toString();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                int httpStatus = conn.getResponseCode();
                // Only status 200 goes on to the Jsoup fetch; any other code leaves rssGood false.
                if (httpStatus==200){
                    Document rssDocument = null;

                    rssDocument = Jsoup.connect(urlString)
                            .userAgent("Mozilla")
                            .cookie("auth", "token")
                            .timeout(10000)
                            .get();
                    Elements rssNameElements = rssDocument.getElementsByTag("title");
                    // With no title element, first() returns null and text() throws, so the catch
                    // below marks the feed as bad. A malformed URL, or a fetch that runs past
                    // 10000 ms, ends the same way.
                    Element rssNameElement = rssNameElements.first();
                    rssName = rssNameElement.text();
                    Log.d("RSSNAME",rssName);
                    rssGood=true;
                }
            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (rssGood) {

                // The old key is dropped before the new one is written, so a changed URL leaves no
                // stale entry and an unchanged URL ends up with the fresh title.
                rssPrefs.edit().remove(getIntent().getStringExtra("text")).apply();
                rssPrefs.edit().putString(editText.getText().toString(), rssName).apply();

                String[] tmpMassiv = {editText.getText().toString(), rssName};
                Intent intent = new Intent();
                intent.putExtra("text", tmpMassiv);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }
}
