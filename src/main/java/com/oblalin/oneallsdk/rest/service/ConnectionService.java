package com.oblalin.oneallsdk.rest.service;

import com.oblalin.oneallsdk.rest.models.ResponseConnection;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * Retrofit interface that fetches one connection: the token fills the path, the caller supplies
 * the Authorization header, and the result arrives through the callback.
 */
public interface ConnectionService {

    @GET("/connection/{token}.json")
    void info(@Header("Authorization") String authorization, @Path("token") String connectionToken, Callback<ResponseConnection> callback);
}
