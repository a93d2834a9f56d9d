/*
 * A tappable tile that shows a number over a picture, inflated into itself from the number_button
 * layout. The owner sets its index; the tile displays the index plus one and passes the index back
 * through OnNumberClickListener on each click, then plays flip animations on its text and image.
 * Visibility changes can be animated, and the picture gets a small random scale and rotation
 * whenever it is set.
 */
package com.fentedex.numbers10;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class NumberButton extends FrameLayout {

    private static final float MIN_SCALE = 0.9f;
    private static final int MAX_ROTATION_DELTA = 10;

    private int index;
    private TextView text;
    private ImageView image;
    private OnNumberClickListener numberClickListener;
    /**
     * Loaded once per button in setupView and reused for every show, hide and flip.
     */
    private Animation buttonShowAnimation, buttonHideAnimation, showHideAnimation, hideShowAnimation;

    public NumberButton(Context context) {
        super(context);
        setupView(context);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.number_button, this, true);
        text = (TextView) findViewById(R.id.numberText);
        image = (ImageView) findViewById(R.id.numberImage);
        // The listener runs before the flip starts; with no listener set, a click only animates.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (numberClickListener != null) {
                    numberClickListener.onNumberClick(index);
                }
                animateFlip();
            }
        });
        buttonShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.button_show);
        buttonHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.button_hide);
        showHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_hide);
        hideShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_show);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        int width = right - left;
        // Text size is 30% of the shorter side: 120×100 px gives 30 px.
        int textSize = Math.round(Math.min(width, height) * 0.3f);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setAnimatedVisibility(int visibility, boolean animate) {
        // Skipping an unchanged visibility stops repeated renderItems calls from replaying the
        // show animation on buttons that are already shown.
        if (visibility != getVisibility()) {
            // Calls the FrameLayout setter directly and then animates; with animate false the
            // change shows at once.
            super.setVisibility(visibility);
            if (animate) {
                startAnimation(visibility == View.VISIBLE ? buttonShowAnimation : buttonHideAnimation);
            }
        }
    }

    public void setOnNumberClickListener(OnNumberClickListener numberClickListener) {
        this.numberClickListener = numberClickListener;
    }

    public void setIndex(int index) {
        this.index = index;
        // Index 0 displays "1" and index 9 displays "10".
        text.setText(Integer.toString(index + 1));
    }

    public void setImageResource(int imageResource) {
        image.setImageResource(imageResource);
        applyRandomTransformation();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyRandomTransformation() {
        Random random = new Random();
        // Randomly scale.
        float factor = MIN_SCALE + (1 - MIN_SCALE) * random.nextFloat();
        // The rotation is 10 × (0.5 − a value in [0, 1)), so it lies in (−5, 5] degrees: a
        // nextFloat of 0.2 gives 3 degrees.
        try {
            image.setScaleX(factor);
            image.setScaleY(factor);
            // Randomly rotate.
            image.setRotation(MAX_ROTATION_DELTA * (0.5f - random.nextFloat()));
        } catch (NoSuchMethodError e) {
            // Setters introduced in Android >= HONEYCOMB.
        }
    }

    private void animateFlip() {
        // The text and the image run their own animations at the same time.
        text.startAnimation(showHideAnimation);
        image.startAnimation(hideShowAnimation);
    }

}
