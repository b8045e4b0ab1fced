/*
 * Shows a splash logo, plays the scalewait animation and then the scale animation on it, and when
 * the second one ends, hides the logo and opens MainActivity.
 */
package com.cyvaren.batak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    ImageView logoView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        logoView = (ImageView)findViewById(R.id.iv_splash) ;
        logoView.setVisibility(View.VISIBLE);

        // The second animation is loaded and started only from this listener's end callback, so
        // the two play one after the other, never at the same time.
        final Animation animWait = AnimationUtils.loadAnimation(this, R.anim.scalewait);
        animWait.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation anim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.scale);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        logoView.setVisibility(View.GONE) ;
                        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                        startActivity(intent);
                        // Finishing the splash keeps it off the back stack, so pressing Back in
                        // MainActivity does not return to it.
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                logoView.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        logoView.startAnimation(animWait);
    }
}
