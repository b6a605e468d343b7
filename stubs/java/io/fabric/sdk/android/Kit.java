// Stand-in for Fabric, which is not served here. Base class of what Fabric.with is given (the
// Twitter stand-in); it has no behaviour.
package io.fabric.sdk.android;

public abstract class Kit {
}
