// Stand-in for the Twitter Kit (twitter-core), which is not served here. Holds the consumer key
// and secret that MainActivity passes to the Twitter kit; nothing reads them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
