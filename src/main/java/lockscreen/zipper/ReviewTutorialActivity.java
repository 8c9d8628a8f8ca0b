/*
 * Plays a short swipe-up hint and then closes itself. onCreate hides the slide image, initialises
 * ScreenMetrics and, after a 300 ms delay, calls animateSlide. Each run fades the image in, slides
 * it up and fades it out. The final listener then either runs again or finishes the activity.
 */
package lockscreen.zipper;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import app.ui.ScreenMetrics;

import com.girly.lock.screen.zipper.R;

public class ReviewTutorialActivity extends  androidx.appcompat.app.AppCompatActivity
{
    ImageView slideView;
    /**
     * Counts completed repeats. With the check repeatCount<1, the sequence plays twice in total
     * before finish().
     */
    int repeatCount=0;
    /**
     * Each step starts from the previous step's onAnimationEnd, so the three steps run strictly
     * one after another.
     */
    void animateSlide(){

        // Starts at 60% of the screen height and slides to 20%; for example, a 2000 px screen goes
        // from y = 1200 to y = 400.
        slideView.setY((int)(ScreenMetrics.screenHeight*0.6));


        slideView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideView.animate().y((int)(ScreenMetrics.screenHeight*0.2)).setDuration(700).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slideView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(repeatCount<1) {
                                    repeatCount++;
                                    animateSlide();
                                }
                                else
                                    finish();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.easein,R.anim.easeout);
        setContentView(R.layout.review_tutorual_layout);
        slideView=findViewById(R.id.slideup);
        slideView.setAlpha(0f);

        app.ui.ScreenMetrics.init(this);

        // ScreenMetrics.init has already run when the delayed animateSlide first reads
        // screenHeight.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                animateSlide();
            }
        },300);

    }
}
