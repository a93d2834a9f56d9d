/*
 * Shows a grid of every vegetable in VegetableStorage, with each image's breathing animation
 * starting at a staggered offset, and opens the counting screen for the one chosen. A vegetable is
 * chosen by tapping its image or, on devices with a speech recognizer, through openVoiceActivity.
 * That method plays a spoken prompt and runs recognition, and the first vegetable whose label
 * appears in any result is selected. Both paths end in selectVegetable, which passes the picture
 * id to CountTo10 as the "key" extra. The animations restart each time the screen resumes.
 */
package com.fentedex.numbers10;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VegetableSelection extends Activity {

    private static final int VOICE_RECOGNITION_REQUEST_CODE = 12;

    private int imageSize;
    private GridLayout grid;
    private ArrayList<Animation> animations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vegetable_selection);

        ImageButton voiceButton = (ImageButton) findViewById(R.id.voiceButton);
        // The voice button is removed from the layout when no activity can handle the recognition
        // intent.
        if (!hasVoiceRecognition()) {
            voiceButton.setVisibility(View.GONE);
        }

        // Images are capped at a quarter of the shorter display side, rounded down: 720×1280 gives
        // 180.
        imageSize = Math.min(getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight()) / 4;

        grid = (GridLayout) findViewById(R.id.selectionGrid);
        animations = new ArrayList<Animation>();
        for (Vegetable vegetable : VegetableStorage.getInstance().vegetables) {
            View view = createView(vegetable);
            // The child count before the view is added equals this view's position, so the start
            // offsets follow grid order.
            Animation animation = createAnimation(grid.getChildCount());
            animations.add(animation);
            view.setAnimation(animation);
            grid.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting every animation on resume replays the staggered breathing on return from
        // CountTo10 or from the recognizer.
        for (Animation animation : animations) {
            animation.cancel();
            animation.reset();
            animation.start();
        }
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

    private View createView(Vegetable vegetable) {
        ImageView image = new ImageView(getBaseContext());
        // With adjustViewBounds set, the maximum width and height shrink the image while keeping
        // its aspect ratio.
        image.setPadding(10, 10, 10, 10);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(imageSize);
        image.setMaxHeight(imageSize);
        image.setImageResource(vegetable.id);
        // The tag carries the vegetable to the click handler.
        image.setTag(vegetable);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVegetable((Vegetable) v.getTag());
            }

        });
        return image;
    }

    private Animation createAnimation(int i) {
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.vegetable_breathe);
        // Positions are counted on three columns, and the row comes from the current child count,
        // which equals i when called from onCreate. For i = 4, row 1 and column 1 give an offset
        // of (1 + 1) × 100 + 200 = 400 ms.
        int col = i % 3;
        int row = grid.getChildCount() / 3;
        animation.setStartOffset((row + col) * 100 + 200);
        return animation;
    }

    private void selectVegetable(Vegetable vegetable) {
        Intent intent = new Intent(this, CountTo10.class);
        intent.putExtra("key", vegetable.id);
        // onActivityResult acts only on VOICE_RECOGNITION_REQUEST_CODE, so the result of the
        // counting screen changes nothing here.
        startActivityForResult(intent, 0);
    }

    /**
     * Determine if a device supports speech recognition
     */
    private boolean hasVoiceRecognition() {
        PackageManager pm = getBaseContext().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(getVoiceIntent(), 0);
        // True when at least one installed activity resolves the free-form speech intent.
        return activities.size() > 0;
    }

    /**
     * Play a spoken prompt, then open the speech recognition Activity
     */
    public void openVoiceActivity(View v) {
        MediaPlayer mp = MediaPlayer.create(VegetableSelection.this, R.raw.name_a_vegetable);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // The recognizer starts only after the prompt clip has ended, so the two do not
                // overlap.
                startActivityForResult(getVoiceIntent(), VOICE_RECOGNITION_REQUEST_CODE);
            }

        });
        mp.start();
    }

    private Intent getVoiceIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        return intent;
    }

    /**
     * Handle the results from the voice recognition Activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled recognition and any other request code are ignored.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Vegetable vegetable = findVegetableByLabel(matches);
            // When no label matches, the screen stays as it is.
            if (vegetable != null) {
                selectVegetable(vegetable);
            }
        }
    }

    private Vegetable findVegetableByLabel(ArrayList<String> matches) {
        for (Vegetable vegetable : VegetableStorage.getInstance().vegetables) {
            for (String label : vegetable.labels) {
                // The vegetables form the outer loop in storage order, so the first vegetable with
                // any matching label wins even if a later result names another. For example, the
                // results ["tomato", "beetroot"] select beet.
                for (String match : matches) {
                    // Each result is lower-cased in the English locale and matched as a substring,
                    // so "Red Beets" matches the label "beet".
                    if (match.toLowerCase(Locale.ENGLISH).indexOf(label) >= 0) {
                        return vegetable;
                    }
                }
            }
        }
        return null;
    }

}
