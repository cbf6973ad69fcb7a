/*
 * A Gallery that moves one item per fling by converting the gesture into a DPAD key press, and can
 * also step itself: its TimerTask, unless paused, posts to mHandler, which changes the selection
 * on the thread that created the view. waits() and start() toggle paused; destroy() cancels the
 * timer permanently.
 */
package com.telrivik.zxx.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class SlideGallery extends Gallery {

    public SlideGallery(Context context) {
        super(context);
    }

    public SlideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private boolean isScrollingLeft(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2) {
        float f1 = paramMotionEvent2.getX();
        float f2 = paramMotionEvent1.getX();
        // True when the fling ends to the right of where it began; equal X counts as false.
        if (f1 > f2) return true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {

        int i;

        if (isScrollingLeft(paramMotionEvent1, paramMotionEvent2)) {
            i = 21;
        } else {

            i = 22;
        }

        // 21 and 22 are KeyEvent.KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT, so Gallery moves one
        // item; returning true skips Gallery's own fling momentum.
        onKeyDown(i, null);

        return true;
    }

    private final int timerAnimation = 1;

    public Timer timer;
    private final TimerTask task;
    /**
     * Volatile because the timer thread reads it while other threads set it.
     */
    private volatile boolean paused;

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case timerAnimation:

                    int position = getSelectedItemPosition();
                    Log.i("msg", "position:" + position);
                    // At the last item it steps back: with 5 items, position 4 goes to 3, then the
                    // next tick returns to 4.
                    if (position >= getCount() - 1) {
                        onKeyDown(21, null);
                    } else {
                        onKeyDown(22, null);
                    }
                    break;
            }
        }
    };

    {

        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                if (!paused) {
                    mHandler.sendEmptyMessage(timerAnimation);
                }
            }
        };
    }


    public void destroy() {
        timer.cancel();
    }

    public void waits() {
        paused = true;
    }

    public void start() {
        paused = false;
    }

}
