// Stand-in for the Twitter Kit (twitter-core), which is not served here. The error handed to
// Callback.failure; the stand-in's calls fail with "Twitter is not available".
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
