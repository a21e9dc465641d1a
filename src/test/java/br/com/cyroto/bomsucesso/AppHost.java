/*
 * Prints what the main screen shows after start, and asserts nothing: the action bar title, two
 * text views, the visible drawer entries and the visible bottom-bar labels, one line each.
 */
package br.com.cyroto.bomsucesso;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.cyroto.bomsucesso.activities.MainActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host of the README's start command: runs the app from HomeActivity in Robolectric, with
 * the stub server, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost extends AppHarness {

    @Test
    public void run() throws Exception {
        MainActivity main = startApp();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Radio: " + text(main, R.id.txt_mini_radio));
        System.out.println("Version: " + text(main, R.id.txtVersion));
        StringBuilder items = new StringBuilder("Drawer:");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nv)).getMenu();
        // Only items whose isVisible is true are appended, so hidden drawer entries are left out;
        // two visible entries print as "Drawer: [A] [B]".
        for (int i = 0; i < drawer.size(); i++) {
            MenuItem item = drawer.getItem(i);
            if (item.isVisible()) items.append(" [").append(item.getTitle()).append("]");
        }
        System.out.println(items);
        StringBuilder words = new StringBuilder("Bottom bar:");
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getMenu().size(); i++) {
            // Each bottom-bar entry's view is looked up by its menu item id, then both of its
            // label views are checked.
            View item = bar.findViewById(bar.getMenu().getItem(i).getItemId());
            for (int label : new int[] {com.google.android.material.R.id.navigation_bar_item_small_label_view,
                    com.google.android.material.R.id.navigation_bar_item_large_label_view}) {
                TextView word = item.findViewById(label);
                // A label is appended only while it is VISIBLE, so a label view that is hidden or
                // gone adds nothing.
                if (word.getVisibility() == View.VISIBLE) words.append(" [").append(word.getText()).append("]");
            }
        }
        System.out.println(words);
    }
}
