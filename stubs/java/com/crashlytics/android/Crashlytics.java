// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: a plain no-op kit.
package com.crashlytics.android;

public class Crashlytics {
}
