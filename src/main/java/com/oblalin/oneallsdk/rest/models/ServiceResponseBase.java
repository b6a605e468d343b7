package com.oblalin.oneallsdk.rest.models;

import java.util.Date;

/**
 * Declares only an inner Request type with resource, status and date; the outer class has no
 * fields of its own.
 */
public class ServiceResponseBase {

    public class Request {

        public String resource;

        public Status status;

        public class Status {

            public Integer code;

            public String flag, info;
        }

        public Date date;
    }
}
