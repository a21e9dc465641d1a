/*
 * Tests start-up and navigation at a 1600dp screen height. One radio opens MainActivity directly,
 * and several radios are listed by HomeActivity. Colours and the menu advert come from the stub's
 * settings. Drawer and bottom-bar items are checked by the fragment tag they add, and back and the
 * toolbar item are tested on the drawer and the activity.
 */
package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.cyroto.bomsucesso.activities.HomeActivity;
import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.Sessao;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StartTest extends AppHarness {

    @Test
    public void oneRadioOpensMainActivity() throws Exception {
        MainActivity main = startApp();
        assertEquals("Rádio Local FM", text(main, R.id.txt_mini_radio));
        assertEquals("Bom Sucesso - v5.9.5", text(main, R.id.txtVersion));
        // With one radio the side_radios entry is hidden; the two-radio test below shows it
        // visible.
        assertFalse(drawer(main).getMenu().findItem(R.id.side_radios).isVisible());
    }

    @Test
    public void severalRadiosAreListedAndTheTappedOneOpens() throws Exception {
        // The outer brackets are stripped, leaving the single radio object. "[{...}]" becomes
        // "{...}", then "[{...},{...}]" with the copy's quoted "1" values changed to "2" and its
        // name changed.
        String radio = stub.radios.trim().replaceAll("^\\[|\\]$", "");
        stub.radios = "[" + radio + "," + radio.replace("\"1\"", "\"2\"").replace("Rádio Local FM", "Rádio Dois") + "]";
        // HomeActivity is built directly because this test needs its list screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list appears only after the radios load, so the test waits until content's first
        // child is a ListView.
        waitFor(() -> home.findViewById(android.R.id.content) instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView);
        ListView list = (ListView) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        // Robolectric only records the started intent, so it is passed to a new MainActivity; the
        // tapped radio's id "2" then sits in the session under RADIO_ID.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Rádio Dois", text(main, R.id.txt_mini_radio));
        assertEquals("2", Sessao.sessao(main).get("RADIO_ID"));
        assertTrue(drawer(main).getMenu().findItem(R.id.side_radios).isVisible());

        // Back from MainActivity here starts HomeActivity again.
        main.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsColoursAndMenuAdvertReachTheViews() throws Exception {
        MainActivity main = startApp();
        // The three ARGB values are compared with the mini player's background, the bottom-bar
        // item background and the version text colour.
        assertEquals(0xFF283593, ((ColorDrawable) main.findViewById(R.id.mini_player).getBackground()).getColor());
        assertEquals(0xFF1A237E, ((ColorDrawable) ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getItemBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.txtVersion)).getCurrentTextColor());

        View ads = main.findViewById(R.id.nv).findViewById(R.id.ads_lay);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ads.performClick();
        assertEquals("Anúncio", dialogText(androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void withoutMenuAdvertTheAdStaysHidden() throws Exception {
        // Changing the advert's place from menu to none before start must leave the drawer advert
        // GONE.
        stub.radios = stub.radios.replace("\"local\": \"menu\"", "\"local\": \"none\"");
        assertEquals(View.GONE, startApp().findViewById(R.id.nv).findViewById(R.id.ads_lay).getVisibility());
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        MainActivity main = startApp();
        Map<Integer, String> side = Map.of(R.id.side_wall, "MURAL_FRAGMENT", R.id.side_profile, "FRAGMENT_LOGIN",
                R.id.side_programs, "PROGRAM_FRAGMENT", R.id.side_promocoes, "PROMO_PAGER_FRAGMENT");
        // Map.of has no set order, so the entries open in any order; each check only needs its own
        // tag present.
        side.forEach((item, tag) -> assertOpens(main, () -> drawer(main).getMenu().performIdentifierAction(item, 0), tag));
        Map<Integer, String> bottom = Map.of(R.id.bottom_news, "FRAGMENT_NOTICIAS", R.id.bottom_podcasts, "PODCASTCAT_FRAGMENT",
                R.id.bottom_contact, "FRAGMENT_SOBRE", R.id.bottom_home, "FRAGMENT_PLAYER");
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        bottom.forEach((item, tag) -> {
            assertOpens(main, () -> bar.setSelectedItemId(item), tag);
            // After each selection, every other bottom item's small label must stay visible and
            // white.
            bottom.keySet().stream().filter(other -> !other.equals(item)).forEach(other -> {
                TextView label = bar.findViewById(other).findViewById(com.google.android.material.R.id.navigation_bar_item_small_label_view);
                assertEquals(View.VISIBLE, label.getVisibility());
                assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
            });
        });

        // Once a user is stored, the profile entry opens FRAGMENT_PERFIL instead of
        // FRAGMENT_LOGIN.
        Sessao.sessao(main).setMap("COGNITO_USER", Map.of("name", "Ana Lima", "email", "ana@mail.example"));
        assertOpens(main, () -> drawer(main).getMenu().performIdentifierAction(R.id.side_profile, 0), "FRAGMENT_PERFIL");
    }

    @Test
    public void backReturnsToThePlayerThenAsksBeforeLeaving() throws Exception {
        MainActivity main = startApp();
        assertOpens(main, () -> drawer(main).getMenu().performIdentifierAction(R.id.side_wall, 0), "MURAL_FRAGMENT");
        assertOpens(main, main::onBackPressed, "FRAGMENT_PLAYER");

        // At the player, the first back press only shows a toast; the second finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Pressione novamente para sair", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolbarMenuItemOpensAndClosesTheDrawer() throws Exception {
        MainActivity main = startApp();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(R.id.top_right_menu);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(5));
        shadowOf(main).clickMenuItem(R.id.top_right_menu);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(5));
    }

    /**
     * Runs the drawer's slide, which a device moves on each frame it draws.
     */
    private static void settle(DrawerLayout drawerLayout) {
        // Sixty steps of 16 ms advance 960 ms, and computeScroll moves the drawer's slide on each
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    private static NavigationView drawer(MainActivity main) {
        return main.findViewById(R.id.nv);
    }

    /**
     * Runs the action and idles so the fragment transaction commits, then fails with the tag as
     * the message when no fragment has that tag.
     */
    private static void assertOpens(MainActivity main, Runnable action, String tag) {
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tag, main.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
