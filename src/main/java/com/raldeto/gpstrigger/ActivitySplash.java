/*
 * Shows a full-screen splash in which five images fade in one after another, then opens
 * ActivityMain and closes itself. onAnimationEnd drives the whole chain: each ending fade starts
 * the next view's fade, and it tells the animations apart by reference.
 */
package com.raldeto.gpstrigger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;

public class ActivitySplash extends Activity implements Animation.AnimationListener{
    private static int SPLASH_TIME_OUT = 2500;
    ImageView iv_cloud1;
    ImageView iv_cloud2;
    ImageView iv_loc3;
    ImageView iv_loc2;
    ImageView iv_loc1;
    Animation anim1;
    Animation anim2;
    Animation anim3;
    Animation anim4;
    Animation anim5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        iv_cloud1 =(ImageView) findViewById(R.id.iv_cloud1);
        iv_cloud2 =(ImageView) findViewById(R.id.iv_cloud2);
        iv_cloud1.setVisibility(View.VISIBLE);
        iv_loc3 =(ImageView) findViewById(R.id.iv_loc3);
        iv_loc2 =(ImageView) findViewById(R.id.iv_loc2);
        iv_loc1 =(ImageView) findViewById(R.id.iv_loc1);
        // All five animations come from the same resource but are separate objects, so the
        // listener can compare them by identity. The durations set here replace the resource's
        // own: four of 900 ms and a final one of 1200 ms, about 4.8 s in all before ActivityMain
        // opens.
        anim1= AnimationUtils.loadAnimation(ActivitySplash.this,R.anim.fade_in_enter);
        anim1.setDuration(900);
        anim1.setAnimationListener(this);
        // Only the first cloud starts here. The other views are made visible and animated one by
        // one in onAnimationEnd.
        iv_cloud1.setAnimation(anim1);
        anim2=AnimationUtils.loadAnimation(ActivitySplash.this,R.anim.fade_in_enter);
        anim2.setDuration(900);
        anim2.setAnimationListener(this);
        anim3=AnimationUtils.loadAnimation(ActivitySplash.this,R.anim.fade_in_enter);
        anim3.setDuration(900);
        anim3.setAnimationListener(this);
        anim4=AnimationUtils.loadAnimation(ActivitySplash.this,R.anim.fade_in_enter);
        anim4.setDuration(900);
        anim4.setAnimationListener(this);
        anim5=AnimationUtils.loadAnimation(ActivitySplash.this,R.anim.fade_in_enter);
        anim5.setDuration(1200);
        anim5.setAnimationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so each return to the splash asks the service
        // to start again.
        Intent intent=new Intent(this,ServiceGpsUpdates.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation==anim1)
        {
            iv_cloud2.setVisibility(View.VISIBLE);
            iv_cloud2.setAnimation(anim2);

        }else if(animation==anim2)
        {
            iv_loc1.setVisibility(View.VISIBLE);
            iv_loc1.setAnimation(anim3);

        }else if (animation==anim3)
        {
            iv_loc2.setVisibility(View.VISIBLE);
            iv_loc2.setAnimation(anim4);
        }else if (animation==anim4)
        {
            iv_loc3.setVisibility(View.VISIBLE);
            iv_loc3.setAnimation(anim5);
        }else if (animation==anim5)
        {
            // The end of the last fade is the only way out of the splash. Finishing the splash
            // keeps it off the back stack.
            Intent intent=new Intent(ActivitySplash.this,ActivityMain.class);
            startActivity(intent);
            ActivitySplash.this.finish();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
