/*
 * First screen. It fetches the radio list from the API on a background thread and keeps it in the
 * session. With exactly one radio it opens it at once; otherwise it lists the names and opens the
 * one tapped. Opening a radio stores its id, settings and colours in the session for the following
 * screens, starts MainActivity and closes this one.
 */
package br.com.cyroto.bomsucesso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.models.radio.Radio;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * The start: loads the app's radios from the API and opens MainActivity for the one radio, or
 * for the one tapped in the list when there are several.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class HomeActivity extends Hilt_HomeActivity {

    @Inject
    Sessao session;
    @Inject
    AccessPlayClient accessPlayClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare spinner is the whole screen until the radios arrive.
        setContentView(new ProgressBar(this));
        // radiosGet runs on the IO scheduler and its result comes back on the main thread. On
        // failure only a toast appears and the spinner stays.
        Observable.fromCallable(accessPlayClient::radiosGet)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRadios,
                        e -> Toast.makeText(this, getString(R.string.erro_servidor), Toast.LENGTH_LONG).show());
    }

    private void showRadios(List<Radio> radios) {
        // The full list goes to RADIOS before any choice is made.
        session.setObject("RADIOS", radios);
        if (radios.size() == 1) {
            openRadio(radios.get(0));
            return;
        }
        ListView list = new ListView(this);
        // Names are mapped in list order, so a row's position is also the index into radios.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                radios.stream().map(Radio::getName).toArray(String[]::new)));
        list.setOnItemClickListener((parent, view, position, id) -> openRadio(radios.get(position)));
        setContentView(list);
    }

    private void openRadio(Radio radio) {
        session.setObject("RADIO", radio);
        session.setValue("RADIO_ID", radio.getId());
        session.setObject("SETTINGS", radio.getSettings());
        // getSettings() must not be null here, or reading its colour throws.
        session.setObject("COLORS", radio.getSettings().getColor());
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // come back here.
        finish();
    }
}
