// Stand-in for the Twitter Kit (com.twitter.sdk.android:twitter), which is not served here. The
// Twitter sign-in service is not rebuilt: this kit only holds its configuration for Fabric.with,
// and its API client answers every call with a failure.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    /** Made by MainActivity.onCreate from R.string.twitter_key and twitter_secret. */
    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** Used by TwitterConnectHelper after a sign-in to read the user. */
    public static TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient();
    }
}
