package br.com.cyroto.bomsucesso.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the options' labels in their order and hands back the key of the one picked.
 */
public class DialogOptions {

    public interface Callback {
        void onOption(int key);
    }

    public void showModal(Context context, String title, String subtitle, LinkedHashMap<Integer, String> options, Callback callback) {
        List<Integer> keys = new ArrayList<>(options.keySet());
        new AlertDialog.Builder(context)
                .setTitle(subtitle.isEmpty() ? title : title + "\n" + subtitle)
                .setItems(options.values().toArray(new String[0]), (dialog, which) -> callback.onOption(keys.get(which)))
                .show();
    }
}
