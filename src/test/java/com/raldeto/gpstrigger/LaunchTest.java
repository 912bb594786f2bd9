/*
 * Robolectric tests of app start-up. The splash screen starts ServiceGpsUpdates, and once the main
 * looper's clock is moved on six seconds it opens ActivityMain and finishes. The main screen shows
 * three named tabs, asks for location permission and starts the service when the permission is
 * granted, and its menu opens the privacy policy screen. Each test builds its activity with
 * setup(), which takes it through create, start and resume before the checks.
 */
package com.raldeto.gpstrigger;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashPlaysItsFadesAndOpensTheMainScreenWithThreeTabs() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService pops the oldest recorded startService intent, so the service must
        // already have been started during setup, before any timed step has run.
        assertEquals(ServiceGpsUpdates.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // idleFor moves the main looper's clock on six seconds and runs every message that falls
        // due, so the splash's timed steps finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Scheduled Triggers", tabs.getTabAt(0).getText());
        assertEquals("Past Triggers", tabs.getTabAt(1).getText());
        assertEquals("Create Triggers", tabs.getTabAt(2).getText());
    }

    @Test
    public void grantingThePermissionRequestStartsTheService() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // No dialog is shown; Robolectric only records the request, and its first permission must
        // be fine location.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is delivered by hand with request code 23 and three PERMISSION_GRANTED
        // entries, after the permissions have been granted on the application so that checks made
        // inside the handler also pass.
        main.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ServiceGpsUpdates.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuOpensThePrivacyPolicy() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // clickMenuItem hands the item with that id to the activity's menu handling, as a tap
        // would.
        shadowOf(main).clickMenuItem(R.id.action_pri_policy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The policy text is expected as the first child of the activity's content view.
        TextView text = (TextView) ((ViewGroup) shadowOf(policy).getContentView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
    }
}
