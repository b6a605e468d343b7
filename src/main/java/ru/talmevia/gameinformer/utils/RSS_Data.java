/*
 * Lists the saved RSS feeds and lets the user add, edit and delete them. Feeds live in the
 * "rsssetting" preferences, with the URL as key and the title as value. onCreate copies each pair
 * into rssData as {URL, title}, and the adapter renders that same list, so every change to rssData
 * must be followed by an adapter notify call. Adding and editing go through RSS_Edit with
 * startActivityForResult, and RSS_Edit writes the preferences itself; deleting writes them here.
 * The theme string from "themesetting" colors the screen in onStart and each row in bind.
 */
package ru.talmevia.gameinformer.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ru.talmevia.gameinformer.R;

public class RSS_Data extends AppCompatActivity {

    Toolbar toolbar;
    CoordinatorLayout coordinator;
    RecyclerView recycleView;
    RecyclerAdapter adapter;
    SharedPreferences rssPref;
    SharedPreferences themePref;
    /**
     * Shared by reference with the adapter. Each element is {URL, title}, matching the preference
     * key and value.
     */
    ArrayList<String[]> rssData = new ArrayList<>();
    Snackbar snackbar;
    ImageView addRssImage;
    /**
     * Stateless color helper. The theme falls back to "light" in onCreate when no theme is stored.
     */
    Theme themeClass = new Theme();
    String theme = "";

    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    // Интент код
    int EDIT=2;
    int ADD=1;
    /**
     * Index in rssData of the row whose edit button was tapped, or -1 when no edit is pending.
     * onActivityResult resets it after applying the edit.
     */
    int editPos=-1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_data);

        themePref = getSharedPreferences("themesetting",MODE_PRIVATE);
        theme = themePref.getString("theme","");
        if (theme.isEmpty())
            theme="light";

        rssPref = getSharedPreferences("rsssetting",MODE_PRIVATE);
        Map<String, ?> newsMap = rssPref.getAll();

        // Rows follow the map's iteration order, which Map does not fix, so the list is not sorted
        // by URL or title. Any value type is turned into text by toString.
        for (Map.Entry<String, ?> entry : newsMap.entrySet()) {
        String[] tmpMassiv = {entry.getKey(),entry.getValue().toString()};
            rssData.add(tmpMassiv);
        }

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorRSSData);
        
        toolbar = (Toolbar) findViewById(R.id.toolbarRSSAdd);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("RSS настройки");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        verticalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(getApplicationContext());
        horizontalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recycleView = (RecyclerView) findViewById(R.id.recyclerRSSData);
        recycleView.setLayoutManager(verticalLinLayout);

        // The adapter keeps this list itself, not a copy, so edits to rssData here and in the row
        // listeners reach the adapter.
        adapter = new RecyclerAdapter(rssData);
        recycleView.setAdapter(adapter);

        addRssImage = (ImageView) findViewById(R.id.imageViewAddButton);
        addRssImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rssAdd = new Intent(RSS_Data.this, RSS_Edit.class);
                // The new feed comes back in onActivityResult under request code ADD and is
                // appended to the end of the list.
                startActivityForResult(rssAdd, ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success RSS_Edit returns the {URL, title} array under "text"; a failed feed check
        // finishes it without a result.
        if(requestCode==ADD&&resultCode==RESULT_OK) {

            rssData.add(data.getStringArrayExtra("text"));
            adapter.notifyDataSetChanged();

        }
        // When this screen was created again while RSS_Edit was open, editPos is back at -1 and
        // the list, read from the preferences in onCreate, already holds the edit.
        if (requestCode==EDIT&&resultCode==RESULT_OK&&editPos!=-1){

            // Removing before adding keeps editPos pointing at the old entry. The new pair is
            // appended, so an edited feed moves to the end: editing row 0 of three leaves the old
            // rows 1 and 2 first and the edit third.
            rssData.remove(editPos);
            rssData.add(data.getStringArrayExtra("text"));
            adapter.notifyDataSetChanged();
            editPos=-1;
        }

        // RSS_Edit finishes with RESULT_CANCELED whenever it returns no result, so this message
        // follows any such finish for either request code. The "OK" action has an empty listener,
        // so tapping it only dismisses the bar.
        if (requestCode==EDIT||requestCode==ADD){
            if (resultCode==RESULT_CANCELED){
                snackbar = Snackbar.make(coordinator, "Не удалось соединиться с каналом, проверьте правильность ввода.",
                        Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.md_black_1000)).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // These calls run on each start, but the theme is read only in onCreate, so a theme change
        // reaches this screen only when it is created again.
        themeClass.setToolbar(toolbar,theme,getApplicationContext());
        themeClass.setImageView(addRssImage,theme,getApplicationContext());
        themeClass.setStatusBar(getWindow(),theme,getApplicationContext());
        themeClass.setRecycler(recycleView,theme,getApplicationContext());
    }


    /**
     * Adapter over rssData. Each row is inflated from rss_data_row and filled by the holder's
     * bind.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private ArrayList<String[]> mDataset;

        public RecyclerAdapter(ArrayList<String[]> dataset) {
            mDataset = dataset;
        }


        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.rss_data_row, parent, false);

            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {

                // The position is stored in the holder so its click listeners know which rssData
                // index they act on.
                holder.bind(mDataset.get(position),position);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Holds one row's views plus the URL, title and position of the feed last bound. The click
     * listeners, created once in the constructor, read these fields at tap time, so they always
     * act on the current binding.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        String name;
        String link;
        TextView textViewName;
        ImageView imageViewDelete;
        ImageView editRssImage;
        RelativeLayout relContainer;
        int pos;

        public void bind(String[] string, int position){

            // Any theme other than "dark" or "light" leaves the row's colors as inflated.
            if (theme.equals("dark")) {
                relContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                textViewName.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                editRssImage.setColorFilter(getResources().getColor(R.color.colorWhite));
            }
            if (theme.equals("light")) {
                relContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                textViewName.setTextColor(getResources().getColor(R.color.colorTextMain));
                editRssImage.setColorFilter(getResources().getColor(R.color.colorBlack));
            }

            pos = position;
            // string[0] is the URL used as the preference key; only the title in string[1] is
            // shown.
            link = string[0];
            name = string[1];
            textViewName.setText(name);
        }

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            
            relContainer = (RelativeLayout) itemView.findViewById(R.id.rssContainer);

            textViewName = (TextView) itemView.findViewById(R.id.TextViewRSSName);
            imageViewDelete = (ImageView) itemView.findViewById(R.id.imageViewRSSDelete);
            editRssImage = (ImageView) itemView.findViewById(R.id.imageViewRSSEdit);

            editRssImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before launching so onActivityResult can replace this row. The URL
                    // goes to RSS_Edit as "text", where it prefills the field and names the
                    // preference key to drop.
                    editPos=pos;
                    Intent rssEdit = new Intent(RSS_Data.this, RSS_Edit.class);
                        rssEdit.putExtra("text",link);
                    startActivityForResult(rssEdit, EDIT);
                }
            });

            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the preference entry by its URL key and the row by its index, so
                    // both stores lose the same feed.
                    rssPref.edit().remove(link).apply();

                    rssData.remove(pos);
                    // For example, deleting position 1 of four rows leaves three. The range call
                    // below then rebinds positions 1 and 2, which gives the former rows 2 and 3
                    // their new indexes.
                    adapter.notifyItemRemoved(pos);
                    // rebind the following rows so their stored positions stay current
                    adapter.notifyItemRangeChanged(pos, rssData.size() - pos);
                }
            });



        }
    }



}
