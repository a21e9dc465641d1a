/*
 * Tests the player screen against the stub server: the now-playing text refreshed every 30
 * seconds, the home advert, the live video button, sharing and the wall. Several tests rewrite the
 * SETTINGS JSON in Sessao and then tap mini_player, which opens the player again before the
 * changed behaviour is checked. The stub's clock, and stopping the stub, drive which song and
 * which failure the screen sees.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.activities.VideoStreamingActivity;
import br.com.cyroto.bomsucesso.activities.YoutubeActivity;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends AppHarness {

    @Test
    public void nowPlayingFollowsTheFeedEveryThirtySeconds() throws Exception {
        // With the stub's clock at 0 the text settles on one song; setting it to
        // StubServer.SONG_MILLIS and then advancing 30 seconds lets the next refresh show the
        // other song.
        stub.clock = () -> 0;
        MainActivity main = startApp();
        waitFor(() -> text(main, R.id.txt_rds).equals("Aquarela - Toquinho"));
        stub.clock = () -> StubServer.SONG_MILLIS;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(main, R.id.txt_rds).equals("Garota de Ipanema - Tom Jobim"));

        // Once the stub is stopped, the next 30-second refresh fails and must show erro_servidor
        // as a toast.
        stub.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> main.getString(R.string.erro_servidor).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playerAndHomeAdverts() throws Exception {
        MainActivity main = startApp();
        // The advert is taken from inside content, so this is the player's advert and not the
        // drawer's.
        View ads = main.findViewById(R.id.content).findViewById(R.id.ads_lay);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ads.performClick();
        assertEquals("Anúncio", dialogText(androidx.appcompat.R.id.alertTitle));
        // By this point the session holds "1" under adsHomeRadio and some value under adsHome.
        Sessao session = Sessao.sessao(main);
        assertEquals("1", session.get("adsHomeRadio"));
        assertNotNull(session.get("adsHome"));

        // Replacing "home" with "banner" in the stored settings and reopening the player must
        // remove both advert keys.
        session.setValue("SETTINGS", session.get("SETTINGS").replace("\"home\"", "\"banner\""));
        main.findViewById(R.id.mini_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(session.get("adsHome"));
        assertNull(session.get("adsHomeRadio"));
    }

    @Test
    public void liveVideoOpensByItsAddress() throws Exception {
        MainActivity main = startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.youtube_btn).performClick();
        // Tapping twice starts only one activity, because the second getNextStartedActivity
        // returns null.
        main.findViewById(R.id.youtube_btn).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStreamingActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost:18080/media/live.m3u8", video.getStringExtra("URL_VIDEO"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!PlayerStreaming.INSTANCE.isPlaying());

        Sessao session = Sessao.sessao(main);
        // An address to an HTML page instead of a stream opens YoutubeActivity with the page
        // address and a fixed title.
        session.setValue("SETTINGS", session.get("SETTINGS").replace("media/live.m3u8", "media/anuncio.html"));
        Intent page = clickVideo(main);
        assertEquals(YoutubeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/media/anuncio.html", page.getStringExtra("URL_YOUTUBE"));
        assertEquals("Vídeo ao vivo", page.getStringExtra("TITLE_VIDEO"));

        // The pattern drops the streamingVideo key, its value and an optional leading comma, so
        // the JSON stays well formed and has no video address.
        session.setValue("SETTINGS", session.get("SETTINGS").replaceAll(",?\"streamingVideo\":\"[^\"]*\"", ""));
        assertNull(clickVideo(main));
        assertEquals("A emissora não disponibilizou nenhum link de vídeo ao vivo.", dialogText(android.R.id.message));
    }

    @Test
    public void shareNamesTheRadioAndWallOpensTheMural() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared intent is wrapped in the chooser's EXTRA_INTENT, and its text must name the
        // radio.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Rádio Local FM"));

        main.findViewById(R.id.wall_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("MURAL_FRAGMENT"));
        stub.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The real half-second sleep gives work off the main thread time to fail, and the idle
        // that follows delivers its callbacks; no toast may appear while the wall is open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the player again, so that it reads the stored settings, and taps the video button.
     */
    private static Intent clickVideo(MainActivity main) {
        main.findViewById(R.id.mini_player).performClick();
        // Two seconds of looper time let the reopened player finish its start before the button is
        // tapped; the result is null when no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.youtube_btn).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
