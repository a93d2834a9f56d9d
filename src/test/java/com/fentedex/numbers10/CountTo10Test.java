/*
 * Drives the counting screen under Robolectric after opening it with the tomato drawable in the
 * "key" extra. Setup records every media player created and gives each clip 500 ms, so advancing
 * the main looper plays a chain of clips through. It also stores the ten buttons from two rows of
 * five in label order, so buttons.get(n - 1) is number n. tap clears the player list first, so
 * what it returns holds only the clips started by that click. visibleButtons counts how many
 * buttons from the start are showing.
 */
package com.fentedex.numbers10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CountTo10Test {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private CountTo10 screen;
    private final List<NumberButton> buttons = new ArrayList<>();

    @Before
    public void openForTomato() {
        // Gives every source a 500 ms duration and no preparation delay, so clips complete as soon
        // as the looper is advanced past them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Players are added in creation order, which is the order the tests compare clip ids in.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountTo10.class).putExtra("key", R.drawable.tomato);
        screen = Robolectric.buildActivity(CountTo10.class, intent).setup().get();
        for (int row : new int[] { R.id.row0, R.id.row1 }) {
            ViewGroup group = screen.findViewById(row);
            assertEquals(5, group.getChildCount());
            for (int i = 0; i < 5; i++) {
                buttons.add((NumberButton) group.getChildAt(i));
            }
        }
    }

    /** Taps the button labelled number, sees it flip, lets its clips play out and gives them. */
    private List<Integer> tap(int number) {
        // Without this, the clip from opening the screen or from an earlier tap would show up in
        // the result.
        players.clear();
        NumberButton button = buttons.get(number - 1);
        button.performClick();
        // Both the label and the picture must be animating right after the click; this is the
        // flip.
        assertNotNull(button.findViewById(R.id.numberText).getAnimation());
        assertNotNull(button.findViewById(R.id.numberImage).getAnimation());
        // Five seconds covers the longest chain, such as n10, silence_1s and a compliment at 500
        // ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<Integer> clips = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            clips.add(player.getSourceResId());
        }
        return clips;
    }

    private int visibleButtons() throws InterruptedException {
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();
        int visible = 0;
        // Stops at the first hidden button, so only the leading run counts; the bound of 10 keeps
        // get() in range once all are shown.
        while (visible < 10 && buttons.get(visible).getVisibility() == View.VISIBLE) {
            visible++;
        }
        return visible;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void showsTenTomatoesNumberedOneToTenWithOnlyOneVisibleAndSaysTomato() {
        for (int i = 0; i < 10; i++) {
            NumberButton button = buttons.get(i);
            TextView label = button.findViewById(R.id.numberText);
            assertEquals(Integer.toString(i + 1), label.getText().toString());
            // On a dense screen too, the label is 30% of the button's shorter side in pixels.
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
            // For example, a 300 by 200 px button gives round(200 * 0.3) = 60 px, allowing half a
            // pixel either way.
            assertEquals(Math.round(Math.min(button.getWidth(), button.getHeight()) * 0.3f), label.getTextSize(), 0.5f);
            ImageView image = button.findViewById(R.id.numberImage);
            assertEquals(R.drawable.tomato, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, button.getVisibility());
        }
        // The first clip played on opening is the vegetable's own name.
        assertEquals(R.raw.tomato, players.get(0).getSourceResId());
    }

    @Test
    public void tappingTheNewestNumberSaysItAndRevealsTheNextWhileAnOlderOneOnlyRepeats() throws InterruptedException {
        assertEquals(Arrays.asList(R.raw.n1, R.raw.silence_1s), tap(1));
        // The next number is still hidden straight after the tap and only appears after the wait
        // inside visibleButtons.
        assertEquals(View.INVISIBLE, buttons.get(1).getVisibility());
        assertEquals(2, visibleButtons());

        // Tapping an older number again repeats its clip and reveals nothing new.
        assertEquals(Arrays.asList(R.raw.n1, R.raw.silence_1s), tap(1));
        assertEquals(2, visibleButtons());

        // For the number 2, the plural vegetable name takes the place of the silence clip.
        assertEquals(Arrays.asList(R.raw.n2, R.raw.tomatoes), tap(2));
        assertEquals(3, visibleButtons());
    }

    @Test
    public void tappingTenPraisesAndFinishesWithResultOk() {
        for (int number = 1; number < 10; number++) {
            tap(number);
        }
        assertFalse(screen.isFinishing());

        List<Integer> clips = tap(10);

        // The last tap plays n10 and silence_1s, then exactly one compliment drawn from the same
        // four clips as Constants.COMPLIMENTS.
        assertEquals(Arrays.asList(R.raw.n10, R.raw.silence_1s), clips.subList(0, 2));
        assertEquals(3, clips.size());
        assertTrue(Arrays.asList(R.raw.excellent, R.raw.good_job, R.raw.great_job, R.raw.well_done).contains(clips.get(2)));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
