// Stand-in for the Twitter Kit (twitter-core), which is not served here. A Twitter user with the
// fields the app reads (Login.onTwitterSuccess): the display name and the avatar URL.
package com.twitter.sdk.android.core.models;

public class User {

    public final String name;

    public final String profileImageUrl;

    public User(String name, String profileImageUrl) {
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }
}
