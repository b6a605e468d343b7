package ru.talmevia.gameinformer.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-in (name, e-mail, photo) through a GoogleApiClient and Auth.GoogleSignInApi.
 * signIn() starts the Google account picker; the activity forwards its onActivityResult here and
 * the outcome comes back through OnGoogleSignInListener. A cancel or a failure comes back as
 * OnGSignError with the unsuccessful result, never as an exception.
 * Login implements the listener and runs the same sign-in with its own client (request code 556).
 */
public class GooglePlusSignInHelper {

    /**
     * Implemented by the screen that signs in.
     */
    public interface OnGoogleSignInListener {
        void OnGSignSuccess(GoogleSignInAccount acct);

        void OnGSignError(GoogleSignInResult errorMessage);
    }

    /** Differs from Login's own 556, so the two sign-ins never take each other's result. */
    private static final int RC_SIGN_IN = 557;

    private final FragmentActivity activity;
    private final OnGoogleSignInListener googleSignInListener;
    private final GoogleApiClient googleApiClient;

    /**
     * The client is not auto-managed, as Login already auto-manages one in the same activity.
     */
    public GooglePlusSignInHelper(FragmentActivity activity, OnGoogleSignInListener googleSignInListener) {
        this.activity = activity;
        this.googleSignInListener = googleSignInListener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestProfile()
                .build();
        this.googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Opens the Google sign-in screen.
     */
    public void signIn() {
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception ex) {
            ex.printStackTrace();
            googleSignInListener.OnGSignError(
                    new GoogleSignInResult(null, new Status(CommonStatusCodes.INTERNAL_ERROR, ex.getMessage())));
        }
    }

    /**
     * Reads the sign-in result; results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInResult result = null;
        try {
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result == null) {
            // No answer at all (e.g. the picker was closed): report it as cancelled.
            result = new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        if (result.isSuccess() && result.getSignInAccount() != null) {
            googleSignInListener.OnGSignSuccess(result.getSignInAccount());
        } else {
            googleSignInListener.OnGSignError(result);
        }
    }
}
