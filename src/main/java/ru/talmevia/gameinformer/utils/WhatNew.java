/*
 * Shows the what_new layout as a plain screen with no title bar.
 */
package ru.talmevia.gameinformer.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import ru.talmevia.gameinformer.R;

public class WhatNew extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar request must come before setContentView, because window features are fixed
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.what_new);
    }
}
