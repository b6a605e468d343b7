package com.oblalin.oneallsdk.rest.models;

import java.io.Serializable;

/**
 * Holds a connection lookup result: a status with code, flag and info, and data carrying
 * connection details (plugin, date, token) and a user. Its nested classes implement Serializable
 * too.
 */
public class ResponseConnection implements Serializable {

    public Status status;

    public class Status implements Serializable {

        public Integer code;

        public String flag, info;
    }

    public Data data;

    public class Data implements Serializable {

        public Connection connection;

        public class Connection implements Serializable {
            public String plugin, date, connectionToken;
        }

        public User user;
    }
}
