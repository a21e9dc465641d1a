/*
 * Shows an input dialog for a song, then posts it as a music request for the session's radio on an
 * IO thread. The outcome is reported on the main thread through Callback. showModal builds the
 * dialog, and send builds the Listener from the session's COGNITO_USER map and assembles the
 * request. Only a status of "success" counts as success; any other status or an error goes to
 * onError.
 */
package br.com.cyroto.bomsucesso.views;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.models.listener.Listener;
import br.com.cyroto.bomsucesso.models.social.MusicRequest;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

/**
 * Asks for a song and sends it as a music request of the session's listener to its radio.
 */
public class DialogMusicOrder {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    /**
     * The class keeps no state, so one shared instance serves every caller.
     */
    private static final DialogMusicOrder INSTANCE = new DialogMusicOrder();

    public static DialogMusicOrder getInstance() {
        return INSTANCE;
    }

    public void showModal(Context context, Sessao session, AccessPlayClient client, Callback callback) {
        EditText edtMusica = new EditText(context);
        edtMusica.setHint("Música e artista");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Pedir música")
                .setView(edtMusica)
                .setPositiveButton("Enviar", null)
                .setNegativeButton("Cancelar", null)
                .show();
        // The listener is set on the button after show(), because the builder's own handler would
        // always dismiss the dialog. This way a click with empty text keeps it open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimming first makes text of only spaces count as empty.
            String musica = edtMusica.getText().toString().trim();
            if (musica.isEmpty()) {
                edtMusica.setError("Informe a música");
                return;
            }
            dialog.dismiss();
            send(session, client, musica, callback);
        });
    }

    private void send(Sessao session, AccessPlayClient client, String musica, Callback callback) {
        // Requires a stored COGNITO_USER map; the session returns null when none is stored.
        Map user = session.getMap("COGNITO_USER");
        Listener listener = new Listener();
        // String.valueOf turns a missing key into the text "null" instead of throwing.
        listener.setId(String.valueOf(user.get("email")));
        listener.setName(String.valueOf(user.get("name")));

        String radioId = session.get("RADIO_ID");
        MusicRequest request = new MusicRequest();
        request.setNameMusic(musica);
        request.setRadioId(radioId);
        request.setListener(listener);

        // fromCallable runs the blocking client call on Schedulers.io(), and observeOn delivers
        // the response or error on the main thread, where the callback may touch views.
        Observable.fromCallable(() -> client.radioidMusicRequestPost(radioId, request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The constant comes first in the comparison, so a null status goes to
                    // onError.
                    if ("success".equals(response.getStatus())) callback.onSuccess();
                    else callback.onError();
                }, e -> callback.onError());
    }
}
