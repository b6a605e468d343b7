package com.oblalin.oneallsdk.rest.models;

import java.util.List;

/**
 * Answer of ProviderService.listProviders (GET /providers.json): the request block that
 * ServiceResponseBase describes, and the list of social providers under result.data.providers.
 * Field names are the JSON keys, read by Gson as in the other models.
 */
public class ResponseProvidersList extends ServiceResponseBase {

    public Response response;

    public class Response {

        public Request request;

        public Result result;

        public class Result {

            public Data data;

            public class Data {

                public Providers providers;

                public class Providers {

                    public List<Provider> entries;

                    public class Provider {

                        /** Display name ("Facebook") and the key the API takes ("facebook"). */
                        public String name, key;
                    }
                }
            }
        }
    }
}
