/*
 * Builds the nested body for a native login, which UserService sends as the body of its PUT. The
 * outer constructor passes provider, access token and secret down a chain of constructors
 * (request, user, identity, source, access token), and each creates the next level. The public
 * field names form the nesting of the body.
 */
package com.oblalin.oneallsdk.rest.models;

public class NativeLoginRequest {

    public Request request;

    public NativeLoginRequest(String provider, String accessToken, String secret) {
        this.request = new Request(provider, accessToken, secret);
    }

    public class Request {

        public Request(String provider, String accessToken, String secret) {
            this.user = new User(provider, accessToken, secret);
        }

        public User user;

        public class User {

            public User(String provider, String accessToken, String secret) {
                this.identity = new Identity(provider, accessToken, secret);
            }

            /**
             * Fixed for every instance; no constructor changes it.
             */
            public String action = "import_from_access_token";

            public Identity identity;

            public class Identity {

                public Identity(String provider, String accessToken, String secret) {
                    this.source = new Source(provider, accessToken, secret);
                }

                public Source source;

                public class Source {

                    public Source(String provider, String accessToken, String secret) {
                        // Two different fields are called key: here it holds the provider, while
                        // the nested AccessToken's key holds the token string.
                        this.key = provider;
                        this.accessToken = new AccessToken(accessToken, secret);
                    }

                    public String key;

                    public AccessToken accessToken;

                    /**
                     * Non-static inner classes, like every level here, can only be built from an
                     * enclosing instance, which the constructors above supply.
                     */
                    public class AccessToken {

                        public AccessToken(String accessToken, String secret) {
                            this.key = accessToken;
                            this.secret = secret;
                        }

                        public String key, secret;
                    }
                }
            }
        }
    }
}
