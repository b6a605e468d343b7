package com.oblalin.oneallsdk.rest.service;

import com.oblalin.oneallsdk.rest.models.NativeLoginRequest;
import com.oblalin.oneallsdk.rest.models.ResponseConnection;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.PUT;

/**
 * Retrofit interface that PUTs a NativeLoginRequest as the request body and hands the
 * ResponseConnection to the callback.
 */
public interface UserService {

    @PUT("/users.json")
    void info (@Body NativeLoginRequest body, Callback<ResponseConnection> callback);
    
}
