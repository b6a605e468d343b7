package com.oblalin.oneallsdk.rest.models;

import java.io.Serializable;
import java.util.List;

/**
 * The user block of ResponseConnection.Data: the user's tokens and the social identity the
 * connection was made with. Field names are the JSON keys, read by Gson as in ResponseConnection.
 */
public class User implements Serializable {

    public String uuid, userToken;

    public Identity identity;

    public class Identity implements Serializable {

        /** Token of this identity, the provider key ("facebook") and the user's id there. */
        public String identityToken, provider, id;

        public String displayName, thumbnailUrl;

        public List<Email> emails;

        public class Email implements Serializable {

            public String value;
        }
    }
}
