// Stand-in for the Twitter Kit (twitter-core), which is not served here. A signed-in session; the
// stand-in never makes one, since its sign-in always fails.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
