/*
 * Tests the audio player through the shared PlayerStreaming.INSTANCE: the two play buttons,
 * headset unplugging, the sleep timer with TimerService, and PlayerService starting again. Time
 * moves only when the main looper is idled for simulated durations, so a 30-minute timer runs at
 * once. Helpers start the app and wait 200 ms before play is pressed, because the loading
 * indicator shows until then.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.timer.TimerService;
import br.com.cyroto.bomsucesso.player.PlayerService;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppHarness {

    @Test
    public void playButtonsLoadThenToggleTheStream() throws Exception {
        MainActivity main = startApp();
        // Just after start the loading indicator inside content is visible; after 200 ms of looper
        // time the state has changed and play_btn is visible.
        assertEquals(2, PlayerStreaming.INSTANCE.getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.content).findViewById(R.id.play_loading).getVisibility());
        idleFor(200);
        assertEquals(3, PlayerStreaming.INSTANCE.getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_btn).getVisibility());

        // Both buttons toggle one stream, so a tap on either switches the icons of both, which
        // assertIcons checks together.
        main.findViewById(R.id.play_btn).performClick();
        assertTrue(PlayerStreaming.INSTANCE.isPlaying());
        assertIcons(main, R.drawable.ic_pause, R.drawable.ic_pause_white);
        main.findViewById(R.id.play_btn).performClick();
        assertFalse(PlayerStreaming.INSTANCE.isPlaying());
        assertIcons(main, R.drawable.ic_play, R.drawable.ic_play_white);
        main.findViewById(R.id.play_mini_btn).performClick();
        assertTrue(PlayerStreaming.INSTANCE.isPlaying());
        assertIcons(main, R.drawable.ic_pause, R.drawable.ic_pause_white);
    }

    @Test
    public void unpluggingAPluggedHeadsetPauses() throws Exception {
        MainActivity main = playing();
        // A 0 state with no earlier 1 leaves playback running; only a plug (1) followed by an
        // unplug (0) pauses it.
        headset(main, 0);
        assertTrue(PlayerStreaming.INSTANCE.isPlaying());
        headset(main, 1);
        headset(main, 0);
        assertFalse(PlayerStreaming.INSTANCE.isPlaying());
    }

    @Test
    public void sleepTimerPausesTheStreamWhenItsTimeIsUp() throws Exception {
        MainActivity main = playing();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.findViewById(R.id.alarm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sleep list has nine choices; position 1 reads "00:30" and is the one tapped.
        assertEquals(9, options.getListView().getCount());
        assertEquals("00:30", options.getListView().getItemAtPosition(1));
        shadowOf(options.getListView()).performItemClick(1);

        // Started services form a queue that may hold other services too, so entries are taken
        // until the TimerService intent is reached.
        Intent timer = shadowOf(app).getNextStartedService();
        while (!timer.getComponent().getClassName().equals(TimerService.class.getName())) {
            timer = shadowOf(app).getNextStartedService();
        }
        // 30 minutes × 60 000 ms = 1 800 000 ms in the "timer" extra.
        assertEquals(1_800_000L, timer.getLongExtra("timer", 0));
        // The service is built with the captured intent and started by hand, because Robolectric
        // only records startService calls.
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 1);

        // A new intent with timer_clicked asks whether to stop the sleep function; confirming it
        // must request a stop of TimerService.
        controller.newIntent(new Intent().putExtra("timer_clicked", true));
        assertEquals("Deseja parar a função dormir?", dialogText(android.R.id.message));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The service built above still counts down: 1 799 000 ms keeps the stream playing, and 2
        // 000 ms more (1 801 000 in total) passes 1 800 000, so it pauses and the service stops
        // itself.
        idleFor(1_799_000);
        assertTrue(PlayerStreaming.INSTANCE.isPlaying());
        idleFor(2_000);
        assertFalse(PlayerStreaming.INSTANCE.isPlaying());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
        // With the stream paused, the alarm button answers with the already-paused message instead
        // of the options list.
        controller.newIntent(new Intent().putExtra("timer_clicked", true));
        main.findViewById(R.id.alarm_btn).performClick();
        assertEquals("O streaming já se encontra pausado.", dialogText(android.R.id.message));
    }

    @Test
    public void playerServiceStartsAgainOnceAfterItEnds() throws Exception {
        startApp();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first means only starts caused by the pause and resume below are counted.
        app.clearStartedServices();
        // One PlayerService is created and destroyed. Each pause and resume is then checked for a
        // start: the first yields one and the second yields none.
        Robolectric.buildService(PlayerService.class).create().destroy();
        controller.pause().resume();
        assertEquals(PlayerService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        controller.pause().resume();
        assertNull(app.getNextStartedService());
    }

    private MainActivity playing() throws Exception {
        MainActivity main = startApp();
        idleFor(200);
        main.findViewById(R.id.play_btn).performClick();
        return main;
    }

    private static void headset(MainActivity main, int state) {
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // Idling runs the broadcast receivers on the main looper before the caller checks the
        // player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertIcons(MainActivity main, int player, int mini) {
        // The drawable's source resource id is compared, so the check holds for any drawable built
        // from the expected icon.
        assertEquals(player, shadowOf(main.findViewById(R.id.play_btn).getBackground()).getCreatedFromResId());
        assertEquals(mini, shadowOf(main.findViewById(R.id.play_mini_btn).getBackground()).getCreatedFromResId());
    }
}
