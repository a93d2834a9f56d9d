/*
 * Checks the vegetable picker that the app launches with. It covers the three-column grid of nine
 * tiles and their staggered animations. It also checks that a tile tap or a recognised spoken word
 * opens CountTo10 with that vegetable's drawable under "key" and request code 0. The voice button
 * plays a prompt and only then starts speech recognition with request code 12. Finally, start and
 * stop must reach the tracker's log. The voice tests call registerRecognizer first, because
 * without a resolvable speech activity the voice button stays GONE.
 */
package com.fentedex.numbers10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.animation.Animation;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VegetableSelectionTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void clipsLastHalfASecond() {
        // Same 500 ms clips as the counting test, so one second of looper time is enough to finish
        // the voice prompt.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Makes the package manager resolve ACTION_RECOGNIZE_SPEECH to a made-up activity, which is
     * enough for the screen to show its voice button.
     */
    private static void registerRecognizer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.recognizer";
        info.activityInfo.name = "com.example.recognizer.Recognize";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
    }

    /**
     * Takes the next intent started for a result and checks that it targets CountTo10 with the
     * drawable under "key" and request code 0; the -1 default shows up if the extra is missing.
     */
    private static void assertOpensCountTo10(ShadowActivity screen, int drawableId) {
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        assertEquals(CountTo10.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(drawableId, started.intent.getIntExtra("key", -1));
        assertEquals(0, started.requestCode);
    }

    /**
     * Builds a recognizer reply whose EXTRA_RESULTS list holds the candidates in the order given.
     */
    private static Intent speech(String... results) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results)));
    }

    @Test
    public void launcherShowsNineBreathingVegetablesInThreeColumnsAndNoVoiceButtonWithoutRecognizer() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VegetableSelection.class.getName(), launch.getComponent().getClassName());

        ActivityController<VegetableSelection> controller = Robolectric.buildActivity(VegetableSelection.class).setup();
        Activity screen = controller.get();
        GridLayout grid = screen.findViewById(R.id.selectionGrid);

        assertEquals(3, grid.getColumnCount());
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertNotNull(grid.getChildAt(i).getAnimation());
        }
        // The fifth tile (index 4) waits 400 ms before its animation starts.
        Animation fifth = grid.getChildAt(4).getAnimation();
        assertEquals(400, fifth.getStartOffset());
        assertEquals(View.GONE, screen.findViewById(R.id.voiceButton).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(fifth.hasStarted());
        // After a full pause-to-resume cycle, the start time is reset to START_ON_FIRST_FRAME, so
        // the animation plays again from the next drawn frame.
        controller.pause().stop().start().resume();
        assertEquals(Animation.START_ON_FIRST_FRAME, fifth.getStartTime());
    }

    @Test
    public void tappingTheThirdTileCountsCarrots() {
        VegetableSelection screen = Robolectric.buildActivity(VegetableSelection.class).setup().get();
        GridLayout grid = screen.findViewById(R.id.selectionGrid);

        // Index 2, the third tile in the first row, is the carrot.
        grid.getChildAt(2).performClick();

        assertOpensCountTo10(shadowOf(screen), R.drawable.carrot);
    }

    @Test
    public void voiceButtonPromptsThenListensAndASpokenLabelCountsThatVegetable() {
        registerRecognizer();
        VegetableSelection screen = Robolectric.buildActivity(VegetableSelection.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        View voiceButton = screen.findViewById(R.id.voiceButton);
        assertEquals(View.VISIBLE, voiceButton.getVisibility());

        voiceButton.performClick();
        assertEquals(R.raw.name_a_vegetable, players.get(0).getSourceResId());
        // While the prompt is playing, no recognizer has been started yet.
        assertNull(shadow.getNextStartedActivityForResult());
        // One second passes the 500 ms prompt, after which the recognizer is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.IntentForResult listen = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());
        assertEquals(12, listen.requestCode);
        // Mixed case and extra words still match the carrot label.
        shadow.receiveResult(listen.intent, Activity.RESULT_OK, speech("Two CARROTS"));
        assertOpensCountTo10(shadow, R.drawable.carrot);
    }

    @Test
    public void speechMatchesLabelsInStorageOrderAndAnythingElseOpensNothing() {
        registerRecognizer();
        VegetableSelection screen = Robolectric.buildActivity(VegetableSelection.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        Intent listen = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Starts the recognizer directly with request code 12, and the next line discards that
        // record so that later pops see only CountTo10 launches.
        screen.startActivityForResult(listen, 12);
        shadow.getNextStartedActivityForResult();

        // The first candidate matches nothing, so the second one opens the eggplant.
        shadow.receiveResult(listen, Activity.RESULT_OK, speech("a banana", "aubergine"));
        assertOpensCountTo10(shadow, R.drawable.eggplant);
        // Both candidates match, yet beet wins: the stored label order decides, not the order of
        // the candidates.
        shadow.receiveResult(listen, Activity.RESULT_OK, speech("a carrot", "a beet"));
        assertOpensCountTo10(shadow, R.drawable.beet);

        // A reply that matches no label, and any reply that is not RESULT_OK, opens nothing.
        shadow.receiveResult(listen, Activity.RESULT_OK, speech("a banana"));
        shadow.receiveResult(listen, Activity.RESULT_CANCELED, speech("carrot"));
        ((GridLayout) screen.findViewById(R.id.selectionGrid)).getChildAt(8).performClick();
        // Takes the launch caused by the ninth tile and feeds it back as RESULT_OK with null data;
        // the check that follows shows that none of the three replies started anything.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void startAndStopReachTheTracker() {
        ActivityController<VegetableSelection> controller = Robolectric.buildActivity(VegetableSelection.class).setup();
        // setup() runs onStart and stop() runs onStop, so the log must hold exactly these two
        // entries in that order.
        controller.stop();

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
            messages.add(item.msg);
        }
        assertEquals(Arrays.asList("activityStart " + VegetableSelection.class.getName(),
                "activityStop " + VegetableSelection.class.getName()), messages);
    }
}
