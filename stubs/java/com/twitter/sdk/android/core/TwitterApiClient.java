// Stand-in for the Twitter Kit (twitter-core), which is not served here. Gives the account
// service, whose calls all fail.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    public AccountService getAccountService() {
        return new AccountService();
    }
}
