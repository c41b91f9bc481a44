/*
 * An ImageView that animates a voice-message icon. A Timer ticks every 200 ms and sends messages
 * to a Handler, which swaps frames on the Handler's thread. setType picks the left-side or
 * right-side frame set. stop cancels the timer and, 400 ms later, puts back frame 0, the idle
 * image.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceImageView extends ImageView {
    /**
     * Never reset, so a later play continues the cycle from where the last one stopped.
     */
    private int frameIndex = 0;
    private int[] imgIds = {R.drawable.msg_voice_ic0_left, R.drawable.msg_voice_ic1_left,
            R.drawable.msg_voice_ic2_left, R.drawable.msg_voice_ic3_left};
    private Timer timer;

    public VoiceImageView(Context context) {
        super(context, null, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(imgIds[0]);
    }

    public void setType(int type) {
        if (type == 0) {
            imgIds = new int[]{R.drawable.msg_voice_ic0_left, R.drawable.msg_voice_ic1_left,
                    R.drawable.msg_voice_ic2_left, R.drawable.msg_voice_ic3_left};
        } else {
            imgIds = new int[]{R.drawable.msg_voice_ic0_right, R.drawable.msg_voice_ic1_right,
                    R.drawable.msg_voice_ic2_right, R.drawable.msg_voice_ic3_right};
        }
        // Shows the idle frame of the new set straight away.
        setImageResource(imgIds[0]);
    }

    public void play() {
        // Cancels any running timer first, so repeated play calls never leave two timers ticking.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The Handler moves the image change to its own
                // thread.
                handler.sendEmptyMessage(0);
            }
        },0,200);
    }

    public void stop() {
        if(timer!=null){
            timer.cancel();
            timer = null;
            // The reset is posted for 400 ms ahead, so it comes after any frame message already
            // queued and the idle frame is what stays shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageResource(imgIds[0]);
                }
            },400);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this view.
     */
    private Handler handler = new Handler() {

        // With four frames, frameIndex 0, 1, 2, 3, 4 shows frames 1, 2, 3, 1, 2. Frame 0 only
        // appears at rest.
        @Override
        public void handleMessage(Message msg) {
            // cycles through frames 1..n-1, frame 0 is the idle image
            setImageResource(imgIds[frameIndex%(imgIds.length-1)+1]);
            frameIndex++;
        }
    };

}
