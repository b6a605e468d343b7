// Stand-in for the Twitter Kit (twitter-core), which is not served here. The Twitter API is not
// rebuilt: reading the signed-in user reports "Twitter is not available" to the callback.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> cb) {
        cb.failure(new TwitterException("Twitter is not available"));
    }
}
