/*
 * Tests of leaving ActivityMain with back. With the stub servers running, back first shows a
 * promotion dialog whose image opens a store link. Closing that dialog shows an exit dialog with
 * six linked apps, one store link per cell, and an exit button that finishes the activity. With
 * the servers stopped, back goes straight to the exit dialog, whose cancel button keeps the
 * activity open.
 */
package com.raldeto.gpstrigger;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    @Test
    public void backShowsTheLoadedPromotionThenTheExitDialog() throws Exception {
        StubServers.start();
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Wait.until spins the main looper while the promotion is fetched on background threads,
        // until isAdLoaded turns true.
        Wait.until(() -> main.isAdLoaded);
        main.onBackPressed();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) interstitial.findViewById(R.id.ivInterstitial);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        assertEquals("market://details?id=com.example.promoted.app", shadowOf(main).getNextStartedActivity().getDataString());

        interstitial.findViewById(R.id.btnClose).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        GridView grid = (GridView) exit.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        // getView(2, null, grid) builds the third cell afresh, so its label can be checked against
        // main.links[2] without a laid-out grid.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(main.links[2], ((TextView) cell.findViewById(R.id.text)).getText().toString());
        // performItemClick fires the grid's item click listener for position 2 with a null view,
        // so the handler has to work from the position alone.
        grid.performItemClick(null, 2, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.links[2], store.getDataString());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutThePromotionServerBackOpensTheExitDialog() throws Exception {
        StubServers.stop();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // This gives background work started during setup real time to end against the stopped
        // servers; idle() then runs whatever that work posted to the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.gridView));
        exit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(!exit.isShowing());
        assertTrue(!main.isFinishing());
        // A promotion image without a stored promotion still lets back reach the exit dialog.
        main.isAdLoaded = true;
        main.onBackPressed();
        // The dialogs are compared by identity, so back must have shown a new dialog rather than
        // the cancelled exit dialog.
        assertTrue(ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
    }
}
