package br.com.cyroto.bomsucesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import br.com.cyroto.bomsucesso.activities.MainActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void oneRadioOpensMainActivity() throws Exception {
        MainActivity main = startApp();
        assertEquals("Rádio Local FM", ((TextView) main.findViewById(R.id.txt_mini_radio)).getText().toString());
        assertEquals("Bom Sucesso - v5.9.5", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        assertFalse(((NavigationView) main.findViewById(R.id.nv)).getMenu().findItem(R.id.side_radios).isVisible());
    }
}
