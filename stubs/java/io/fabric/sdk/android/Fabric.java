// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: a plain no-op.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
