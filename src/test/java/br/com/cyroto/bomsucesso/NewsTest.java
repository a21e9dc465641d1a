/*
 * Tests the news tab against the stub server. Each test may first edit stub.radios, starts the
 * app, and then switches the bottom bar to news through openNews. It then checks the
 * RecyclerView's item count, the dialogs raised, or the page a dialog's WebView loaded.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cyroto.bomsucesso.activities.MainActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppHarness {

    @Test
    public void newsListsTheFeedAndOpensAnArticle() throws Exception {
        RecyclerView list = openNews(startApp());
        // The item count changes only after the feed has been read, so the test polls with waitFor
        // instead of asserting at once.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Idling 100 ms lets queued main-thread work run before getChildAt reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Festival de música começa no sábado", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("Notícia", dialogText(androidx.appcompat.R.id.alertTitle));
        // The WebView is found by searching the latest dialog's whole view tree, so no view id
        // inside the dialog is needed.
        assertEquals("http://localhost:18080/media/noticia-2.html", shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void withoutFeedAddressNothingIsAsked() throws Exception {
        // Blanking the feed address before startApp leaves the radio without a feed; after a
        // second of looper time the list must still be empty.
        stub.radios = stub.radios.replace("http://localhost:18080/rss/1", "");
        RecyclerView list = openNews(startApp());
        assertEquals("Nenhuma notícia foi encontrada, tente novamente mais tarde!", dialogText(android.R.id.message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFeedThatFailsShowsTheErrorAndStopsTheProgress() throws Exception {
        for (String feed : new String[]{"http://localhost:18080/rss-missing", "http://localhost:18080/api/radios"}) {
            // The pattern matches either the original feed or the previous pass's address: the
            // first pass turns rss/1 into rss-missing, and the second turns rss-missing into
            // api/radios.
            stub.radios = stub.radios.replaceAll("http://localhost:18080/(rss/1|rss-missing)", feed);
            openNews(startApp());
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                    && dialogText(android.R.id.message).equals("Erro ao carregar notícias, tente novamente mais tarde."));
            // No dialog may still be showing without a message view once the error text has
            // appeared.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing() && dialog.findViewById(android.R.id.message) == null);
            }
            // Destroying the activity ends this pass, so the next pass's startApp works with a new
            // one.
            controller.destroy();
        }
    }

    /**
     * Idling after the selection lets the fragment change run, so lista_recycler belongs to the
     * news screen when it is looked up.
     */
    private static RecyclerView openNews(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_news);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lista_recycler);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Depth-first search: the loop runs only for a ViewGroup, and it returns the first WebView
        // found or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
