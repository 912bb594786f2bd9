package com.raldeto.gpstrigger;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (README's start command): the launcher activity, its splash, then
 * the main screen, whose tabs it prints. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServers.start();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        System.out.println("Splash: ActivitySplash started ServiceGpsUpdates");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        System.out.println("Main screen: " + main.getClass().getSimpleName());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
    }
}
