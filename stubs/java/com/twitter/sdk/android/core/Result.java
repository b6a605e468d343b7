// Stand-in for the Twitter Kit (twitter-core), which is not served here. What Callback.success
// receives: the data of a call that worked (never made by the stand-in, whose calls all fail).
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
