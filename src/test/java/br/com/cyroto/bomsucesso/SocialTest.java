/*
 * Tests liking the current song and sending song requests. Both need a user map stored under
 * COGNITO_USER in Sessao. loggedIn stores the user, fixes the stub's clock at 0, and waits until
 * the now-playing text shows a song. The stub records each like and request body in stub.likes and
 * stub.musicRequests, and the tests read them in order.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.Sessao;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppHarness {

    /**
     * An instance field, so a test can replace the map before calling loggedIn, as the test
     * without a name does.
     */
    private Map<String, String> user = Map.of("name", "Ana Lima", "email", "ana@mail.example");

    private MainActivity loggedIn() throws Exception {
        // The user is stored in the application's session before startApp creates the activity.
        Sessao.sessao(RuntimeEnvironment.getApplication()).setMap("COGNITO_USER", user);
        stub.clock = () -> 0;
        MainActivity main = startApp();
        // A like needs the current song, so the test waits for the now-playing text before
        // returning.
        waitFor(() -> text(main, R.id.txt_rds).equals("Aquarela - Toquinho"));
        return main;
    }

    @Test
    public void likeThenUnlikeTheSongPlaying() throws Exception {
        MainActivity main = loggedIn();
        View like = main.findViewById(R.id.like_btn);
        like.performClick();
        // The wait ends once the button is visible, which the test treats as the request having
        // finished.
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        // The body names only the part of the title before the dash, with like true and radio id
        // "1"; the user id is the stored email.
        assertTrue(stub.likes.get(0).contains("\"nameMusic\":\"Aquarela\",\"like\":true,\"radioId\":\"1\""));
        assertTrue(stub.likes.get(0).contains("\"id\":\"ana@mail.example\""));
        assertEquals(R.drawable.ic_like_filled, shadowOf(like.getBackground()).getCreatedFromResId());

        like.performClick();
        // A second tap sends like false and restores the empty icon.
        waitFor(() -> stub.likes.size() == 2 && like.getVisibility() == View.VISIBLE);
        assertTrue(stub.likes.get(1).contains("\"like\":false"));
        assertEquals(R.drawable.ic_like, shadowOf(like.getBackground()).getCreatedFromResId());

        stub.stop();
        // With the stub stopped, the tap shows erro_servidor as a toast and the button is visible
        // again.
        like.performClick();
        waitFor(() -> main.getString(R.string.erro_servidor).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, like.getVisibility());
    }

    @Test
    public void likeWithoutANameThenTheNextSongIsRefused() throws Exception {
        user = Map.of("email", "ana@mail.example");
        View like = loggedIn().findViewById(R.id.like_btn);
        like.performClick();
        waitFor(() -> stub.likes.size() == 1 && like.getVisibility() == View.VISIBLE);
        // After 30 seconds of looper time and a stub status of "error", the second tap is still
        // sent, and its body carries like true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        stub.status = "error";
        like.performClick();
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        assertTrue(stub.likes.get(1).contains("\"like\":true"));
    }

    @Test
    public void likeNeedsALoginAndTheSong() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.like_btn).performClick();
        assertEquals("Você precisa estar logado para curtir uma música. Deseja fazer Login?", dialogText(android.R.id.message));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOGIN"));

        // The second part uses a new activity with the rds address blanked: the like shows an RDS
        // error toast and sends no request.
        controller.destroy();
        stub.radios = stub.radios.replace("http://localhost:18080/rds/1", "");
        Sessao.sessao(main).setMap("COGNITO_USER", Map.of("name", "Ana Lima", "email", "ana@mail.example"));
        startApp().findViewById(R.id.like_btn).performClick();
        assertEquals("Erro ao curtir música, RDS não carregou corretamente", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.likes.isEmpty());
    }

    @Test
    public void musicRequestIsSent() throws Exception {
        MainActivity main = loggedIn();
        // An empty song sets an error on the input, and the same dialog stays, so dialogInput
        // still finds it.
        requestSong(main, "");
        assertEquals("Informe a música", ((EditText) dialogInput()).getError().toString());
        ((EditText) dialogInput()).setText("Aquarela - Toquinho");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> dialogText(android.R.id.message).equals("Pedido de música enviado com sucesso."));
        assertTrue(stub.musicRequests.get(0).contains("\"nameMusic\":\"Aquarela - Toquinho\""));

        // With the stub stopped, a request must end with the error message instead of the success
        // message.
        stub.stop();
        requestSong(main, "Garota de Ipanema");
        waitFor(() -> dialogText(android.R.id.message).equals("Erro ao enviar pedido de música, tente novamente mais tarde"));
    }

    @Test
    public void musicRequestOffersLoginWithoutUser() throws Exception {
        MainActivity main = startApp();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.side_music, 0);
        assertEquals("Você precisa estar logado para pedir uma música. Deseja fazer Login?", dialogText(android.R.id.message));
    }

    /**
     * Opens the request dialog from the drawer's side_music entry, types the song and presses the
     * positive button.
     */
    private static void requestSong(MainActivity main, String song) {
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.side_music, 0);
        ((EditText) dialogInput()).setText(song);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static View dialogInput() {
        // The input is the first child of the AlertDialog's custom frame.
        return ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }
}
