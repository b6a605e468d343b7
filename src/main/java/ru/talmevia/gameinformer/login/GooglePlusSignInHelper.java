package ru.talmevia.gameinformer.login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Google sign-in. Login runs the sign-in with its own GoogleApiClient (request code 556) and takes
 * the outcome through OnGoogleSignInListener: a cancel or a failure comes back as OnGSignError with
 * the unsuccessful result, never as an exception.
 */
public class GooglePlusSignInHelper {

    /**
     * Implemented by the screen that signs in.
     */
    public interface OnGoogleSignInListener {
        void OnGSignSuccess(GoogleSignInAccount acct);

        void OnGSignError(GoogleSignInResult result);
    }
}
