package com.oblalin.oneallsdk.rest.service;

import com.oblalin.oneallsdk.rest.models.ResponseProvidersList;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Retrofit interface that requests the provider list and delivers the parsed result through a
 * callback.
 */
public interface ProviderService {

    @GET("/providers.json")
    void listProviders(Callback<ResponseProvidersList> callback);
}
