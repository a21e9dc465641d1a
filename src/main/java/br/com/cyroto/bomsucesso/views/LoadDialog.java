/*
 * A DialogFragment that shows a spinner, runs the caller's work when it starts, and then closes
 * itself. display attaches the callback and shows the fragment under the tag LOAD_DIALOG. onStart
 * then calls the callback and dismisses the dialog.
 */
package br.com.cyroto.bomsucesso.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A loading dialog shown over the activity; once it is on screen it runs its callback and
 * closes.
 */
public class LoadDialog extends DialogFragment {

    public interface Callback {
        void onLoad();
    }

    private Callback callback;

    public static void display(FragmentManager fragmentManager, Activity activity, Callback callback) {
        LoadDialog dialog = new LoadDialog();
        dialog.callback = callback;
        dialog.show(fragmentManager, "LOAD_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setView(new ProgressBar(requireContext())).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) callback.onLoad();
        // Clearing the callback before dismiss makes it run at most once, even if onStart comes
        // again.
        callback = null;
        dismiss();
    }
}
