// Stand-in for Fabric's Kit (a crash-report service, not served here): a feature Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
