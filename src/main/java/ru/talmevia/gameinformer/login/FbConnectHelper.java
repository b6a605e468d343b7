package ru.talmevia.gameinformer.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in for Login: connect() opens the Facebook login, Login forwards its
 * onActivityResult here, and the user's profile (id, name, email) comes back through
 * OnFbSignInListener. A cancel or any failure, including an SDK that cannot start, comes back as
 * OnFbError, never as an exception.
 */
public class FbConnectHelper {

    /**
     * Implemented by the screen that signs in. OnFbSuccess gets the Graph API answer to
     * /me?fields=id,name,email; its JSON object holds those keys (email only if the user shares it).
     */
    public interface OnFbSignInListener {
        void OnFbSuccess(GraphResponse graphResponse);

        void OnFbError(String errorMessage);
    }

    private final Activity activity;
    private final OnFbSignInListener fbSignInListener;
    private final CallbackManager callbackManager;

    /**
     * Makes no call into the SDK beyond the callback manager, so it works before the SDK is
     * initialised; the login manager is reached only in connect().
     */
    public FbConnectHelper(Activity activity, OnFbSignInListener fbSignInListener) {
        this.activity = activity;
        this.fbSignInListener = fbSignInListener;
        this.callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Starts the Facebook login with the public_profile and email permissions.
     */
    public void connect() {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    requestUserProfile(loginResult);
                }

                @Override
                public void onCancel() {
                    fbSignInListener.OnFbError("Facebook login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    fbSignInListener.OnFbError(error.getMessage());
                }
            });
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } catch (Exception ex) {
            ex.printStackTrace();
            fbSignInListener.OnFbError(ex.getMessage());
        }
    }

    /**
     * Passes a result on to the Facebook callback manager; results of other requests are ignored
     * there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
            fbSignInListener.OnFbError(ex.getMessage());
        }
    }

    /**
     * Asks the Graph API for the signed-in user's id, name and email.
     */
    private void requestUserProfile(LoginResult loginResult) {
        try {
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (response == null || response.getError() != null
                                    || response.getJSONObject() == null) {
                                fbSignInListener.OnFbError(response != null && response.getError() != null
                                        ? response.getError().getErrorMessage()
                                        : "No Facebook profile");
                            } else {
                                fbSignInListener.OnFbSuccess(response);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            fbSignInListener.OnFbError(ex.getMessage());
        }
    }
}
