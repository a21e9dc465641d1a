package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import br.com.cyroto.bomsucesso.activities.HomeActivity;
import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a new stub server on this machine, with the stream address of its data
 * known to Robolectric's MediaPlayer.
 */
public abstract class AppHarness {

    protected StubServer stub;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startStub() throws Exception {
        stub = new StubServer(Paths.get("stubs/data"), 18080);
        // as a device does, the app's package is signed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("br.com.cyroto.bomsucesso").signatures = new Signature[]{new Signature("00")};
        // Retrofit answers on the main thread where it finds Android's VM
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:18080/media/stream.wav"),
                new ShadowMediaPlayer.MediaInfo(86_400_000, 100));
    }

    @After
    public void stopStub() {
        stub.stop();
        PlayerStreaming.INSTANCE.release();
        PlayerStreaming.INSTANCE.setNeedsToRestartService(false);
        Utils.RUNNING_SERVICES.clear();
        RxJavaPlugins.reset();
    }

    /**
     * Runs the main looper, where background work hands its results, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A text of the dialog on screen now, e.g. its message (android.R.id.message).
     */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app at HomeActivity, as the launcher does, and returns the MainActivity that it
     * opens for the one radio.
     */
    protected MainActivity startApp() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
