/*
 * Runs a counting screen for one vegetable. It shows ten number buttons that carry the vegetable's
 * picture and reveals them one at a time as the child taps them. The picture resource id arrives
 * in the launching intent's "key" extra, and the same id looks up the vegetable's sounds in
 * VegetableStorage. Each tap plays the number clip followed by a second clip, and a tap on the
 * newest button raises lastVisibleItemIndex and schedules a delayed reveal of the next button.
 * When the tenth button has been tapped and its clips end, a random compliment plays and the
 * activity finishes with RESULT_OK.
 */
package com.fentedex.numbers10;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CountTo10 extends Activity {
    /**
     * Delay in milliseconds between a tap on the newest button and the reveal of the next one.
     */
    private static final int SILENCE_PERIOD = 1700;

    private ViewGroup row0;
    private ViewGroup row1;

    private int imageId;
    private Vegetable vegetable;
    private Timer showTimer;
    /**
     * Highest button index shown. It starts at 0, so only button "1" is visible, and it reaches 10
     * after the last button is tapped, which also marks the series as complete.
     */
    private int lastVisibleItemIndex;
    /**
     * Set when the series finish starts, so that later clip completions don't start it again.
     */
    private boolean seriesFinished;
    private NumberButton buttons[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_count_to_10);

        lastVisibleItemIndex = 0;

        Bundle extras = getIntent().getExtras();

        // This value is both the drawable for every button and the id passed to getVegetableById.
        imageId = extras.getInt("key");
        vegetable = VegetableStorage.getInstance().getVegetableById(imageId);

        row0 = (ViewGroup) findViewById(R.id.row0);
        row1 = (ViewGroup) findViewById(R.id.row1);
        buttons = new NumberButton[10];
        // Buttons 0 to 4 go in the top row and buttons 5 to 9 in the bottom row.
        for (int i = 0; i < 10; i++) {
            buttons[i] = createItem(i);
            buttons[i].setImageResource(imageId);
            ViewGroup row = i < 5 ? row0 : row1;
            row.addView(buttons[i]);
        }
        // Sets the starting state without animation, with only button 0 visible.
        renderItems(false);

        playVegetableName();
    }

    private void playVegetableName() {
        MediaPlayer mp = MediaPlayer.create(CountTo10.this, vegetable.singleSoundId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });
        mp.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reveal still pending when the screen goes has nothing left to show.
        if (showTimer != null) {
            showTimer.cancel();
        }
    }

    private NumberButton createItem(int i) {
        NumberButton button = new NumberButton(getBaseContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
        params.gravity = Gravity.CENTER;
        params.weight = 0.2f;
        button.setLayoutParams(params);
        button.setIndex(i);
        button.setOnNumberClickListener(new OnNumberClickListener() {
            public void onNumberClick(int index) {
                playNumber(index);
                // Only a tap on the newest visible button moves the series on; tapping an earlier
                // number just replays its sound. For example, tapping index 3 while
                // lastVisibleItemIndex is 3 sets it to 4 and schedules the reveal of index 4.
                if (lastVisibleItemIndex < (index + 1)) {
                    lastVisibleItemIndex = index + 1;
                    startShowTimer();
                }
            }
        });
        return button;
    }

    private void playNumber(int i) {
        // An index outside the sound table plays nothing and never reaches finishSeries.
        if (i >= 0 && i < Constants.NUMBER_SOUND_IDS.length) {
            final int finalI = i;
            int id = Constants.NUMBER_SOUND_IDS[i];
            MediaPlayer mp = MediaPlayer.create(CountTo10.this, id);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // After the number, index 1 (the number 2) plays the vegetable's plural name
                    // and every other index plays the silence_1s clip. The completion check below
                    // runs after either clip.
                    MediaPlayer mp2 = MediaPlayer.create(getBaseContext(), finalI == 1 ? vegetable.multipleSoundId : R.raw.silence_1s);
                    mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            // lastVisibleItemIndex reaches 10 only once button 10 is tapped, so
                            // the compliment plays after its number, and only once.
                            if (lastVisibleItemIndex == 10 && !seriesFinished) {
                                seriesFinished = true;
                                finishSeries();
                            }
                        }

                    });
                    mp2.start();
                }

            });
            mp.start();
        }
    }

    private void startShowTimer() {
        // Cancelling the pending timer means that rapid taps produce a single reveal,
        // SILENCE_PERIOD after the last of them.
        if (showTimer != null) {
            showTimer.cancel();
        }
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer task runs on a background thread, and views may only be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        renderItems();
                    }
                });
            }
        }, SILENCE_PERIOD);
    }

    private void renderItems() {
        renderItems(true);
    }

    private void renderItems(boolean animate) {
        for (int i = 0; i < 10; i++) {
            NumberButton button = buttons[i];
            // At 4, buttons 0 to 4 are shown; at 10, every button is shown.
            button.setAnimatedVisibility(i <= lastVisibleItemIndex ? View.VISIBLE : View.INVISIBLE, animate);
        }
    }

    private void finishSeries() {
        MediaPlayer mp = MediaPlayer.create(CountTo10.this, getRandomComplimentId());
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Returns RESULT_OK to VegetableSelection, which started this screen with
                // startActivityForResult.
                setResult(RESULT_OK);
                finish();
            }

        });
        mp.start();
    }

    private int getRandomComplimentId() {
        // Picks evenly among Constants.COMPLIMENTS. The array must not be empty, or nextInt
        // throws.
        int index = new Random().nextInt(Constants.COMPLIMENTS.length);
        return Constants.COMPLIMENTS[index];
    }
}
