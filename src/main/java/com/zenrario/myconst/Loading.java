/*
 * Shows the start-up cover over the game. It fades the main layout in and shows the cover image
 * and snow views, then later fades the image out and hides both. The constructor puts the instance
 * and the activity into static fields that the timer and listener callbacks read, so it must run
 * before Init. Hide is reached from a one-shot timer three seconds after InitLoading, and also
 * from the activity when the page reports entering the game.
 */
package com.zenrario.myconst;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mengdao.bt.R;

import java.util.Timer;
import java.util.TimerTask;

public class Loading {
    public static Loading _loading = null;
    public static MainActivity _mainActivity = null;
    public static ImageView _imageView = null;
    public static SnowView _snow = null;

    /**
     * Created on the thread that constructs this object, so posted work runs there. The timer and
     * touch callbacks use it to get back onto the view thread.
     */
    private Handler mHandler = new Handler();

    public Loading(MainActivity mainActivity){
        _loading = this;
        _mainActivity = mainActivity;
    }

    public void Init() {
        RelativeLayout layout = _mainActivity.findViewById(R.id.MyLayout);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);
        layout.startAnimation(alphaAnimation);
        InitLoading();
    }

    public void InitLoading(){
        _imageView = _mainActivity.findViewById(R.id.imageView);
        _imageView.setVisibility(View.VISIBLE);
        _imageView.setAlpha(1.0f);

        _snow = _mainActivity.findViewById(R.id.snow);
        _snow.setVisibility(View.VISIBLE);
        _snow.setAlpha(1.0f);

        // A touch on the cover posts an SDK login through the activity. Returning false leaves the
        // event unconsumed.
        _imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _mainActivity.SDKLogin();
                    }
                });
                return false;
            }
        });
        // The task cancels the timer on its first run at 3000 ms, so the 1000 ms period never
        // repeats and Hide is posted once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _loading.Hide();
                    }
                });
                timer.cancel();
            }
        }, 3000, 1000);
    }

    public void Hide() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(500);
        // Only the image is animated; the snow view just disappears with it when the fade ends.
        _imageView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation without fill-after snaps back to the view's own alpha when it
                // ends. Hiding the views here keeps the image from reappearing at full opacity.
                _imageView.setVisibility(View.INVISIBLE);
                _snow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
