// Stand-in for the Twitter Kit (twitter-core), which is not served here. The Twitter sign-in
// service is not rebuilt: authorize and requestEmail report "Twitter is not available" to their
// callback at once, and no activity is started, so onActivityResult has nothing to finish.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter is not available"));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Twitter is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
