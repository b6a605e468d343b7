package ru.talmevia.gameinformer.login;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

/**
 * Twitter sign-in for Login: connect() authorises the app with Twitter, then reads the user's
 * e-mail and profile, and hands them to OnTwitterSignInListener. Login forwards its
 * onActivityResult here. Any failure comes back as onTwitterError, never as an exception.
 */
public class TwitterConnectHelper {

    /**
     * Implemented by the screen that signs in. The e-mail is "" when Twitter does not give it.
     */
    public interface OnTwitterSignInListener {
        void onTwitterSuccess(User user, String email);

        void onTwitterError(String errorMessage);
    }

    private final Activity activity;
    private final OnTwitterSignInListener twitterSignInListener;
    /** Made in connect(), so the constructor works before the Twitter kit is set up. */
    private TwitterAuthClient authClient;

    public TwitterConnectHelper(Activity activity, OnTwitterSignInListener twitterSignInListener) {
        this.activity = activity;
        this.twitterSignInListener = twitterSignInListener;
    }

    /**
     * Starts the Twitter sign-in.
     */
    public void connect() {
        try {
            if (authClient == null) {
                authClient = new TwitterAuthClient();
            }
            authClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    requestEmail(result.data);
                }

                @Override
                public void failure(TwitterException exception) {
                    twitterSignInListener.onTwitterError(exception.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            twitterSignInListener.onTwitterError(ex.getMessage());
        }
    }

    /**
     * Passes a result on to the Twitter auth client, if a sign-in was started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient == null) {
            return;
        }
        try {
            authClient.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
            twitterSignInListener.onTwitterError(ex.getMessage());
        }
    }

    /**
     * Asks for the user's e-mail; a refusal still signs in, with an empty e-mail.
     */
    private void requestEmail(final TwitterSession session) {
        authClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                requestUser(session, result.data != null ? result.data : "");
            }

            @Override
            public void failure(TwitterException exception) {
                requestUser(session, "");
            }
        });
    }

    /**
     * Reads the signed-in user's profile (name, avatar) and reports the sign-in.
     */
    private void requestUser(TwitterSession session, final String email) {
        try {
            Twitter.getApiClient(session).getAccountService()
                    .verifyCredentials(false, true, new Callback<User>() {
                        @Override
                        public void success(Result<User> result) {
                            twitterSignInListener.onTwitterSuccess(result.data, email);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            twitterSignInListener.onTwitterError(exception.getMessage());
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            twitterSignInListener.onTwitterError(ex.getMessage());
        }
    }
}
