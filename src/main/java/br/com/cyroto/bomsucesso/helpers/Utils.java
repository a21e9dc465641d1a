/*
 * Static helpers: the set of running services, a connectivity check, the share sheet for the
 * current radio, an empty-field test and trimming of exception messages.
 */
package br.com.cyroto.bomsucesso.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.cyroto.bomsucesso.models.radio.Radio;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Utils {

    /**
     * Services that are running now: each of them adds itself when created and leaves when
     * destroyed.
     */
    public static final Set<Class<?>> RUNNING_SERVICES = ConcurrentHashMap.newKeySet();

    public static boolean isMyServiceRunning(Class<?> serviceClass) {
        // True only while a service of this class is registered in RUNNING_SERVICES.
        return RUNNING_SERVICES.contains(serviceClass);
    }

    public static boolean internetIsConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    public static void showShare(Context context, Sessao session) {
        // RADIO must already be in the session, or getName throws.
        Radio radio = session.getObject("RADIO", Radio.class);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Estou ouvindo a " + radio.getName() + ". Ouça você também!");
        context.startActivity(Intent.createChooser(share, "Compartilhar"));
    }

    public static boolean isEmpty(TextInputEditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    /**
     * The exception's message up to its first "(", e.g. "User already exists (Service: ...)"
     * gives "User already exists ".
     */
    public static String formatException(Exception exception) {
        // String.valueOf turns a null message into the text "null".
        String message = String.valueOf(exception.getMessage());
        int end = message.indexOf("(");
        // With no "(" the whole message is returned.
        return end < 0 ? message : message.substring(0, end);
    }
}
