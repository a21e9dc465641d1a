/*
 * Base of the screens. onCreate inflates the layout the subclass names and hands the view to
 * onCreateContent. Subclasses and their fragments then call the helpers for the toolbar, for
 * swapping the fragment in the content container, and for modal, question, web page and progress
 * dialogs. The one progress dialog is created on first use and kept for the life of the activity.
 */
package br.com.cyroto.bomsucesso.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.cyroto.bomsucesso.R;

/**
 * Base of the app's screens: the content layout, the toolbar, the fragment container and the
 * dialogs that screens and fragments show.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built lazily by showProgress and reused, so repeated calls show the same dialog instead of
     * stacking new ones.
     */
    private AlertDialog progress;

    /**
     * Layout resource inflated as the whole screen.
     */
    public abstract int getContentLayoutId();

    /**
     * Called once from onCreate, after setContentView, so findViewById on the activity already
     * works inside it.
     */
    public abstract void onCreateContent(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; setContentView then makes it the activity's whole content.
        View view = getLayoutInflater().inflate(getContentLayoutId(), null);
        setContentView(view);
        onCreateContent(view);
    }

    /**
     * Makes the layout's toolbar the action bar, under this title, with the up arrow as its
     * navigation icon.
     */
    public Toolbar setToolbar(String title) {
        // The content layout must contain a Toolbar with the id toolbar, or setSupportActionBar
        // gets null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return toolbar;
    }

    public void managerFragment(Fragment fragment, String tag) {
        // Replaces whatever fragment sits in R.id.content, under a tag that allows lookup later.
        // commit() runs the transaction later on the main thread, and it throws
        // IllegalStateException if called after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    public void showModal(String message) {
        showModal(message, null);
    }

    /**
     * A message with one button, which runs then (when given).
     */
    public void showModal(String message, Runnable then) {
        // Not cancelable, so back or a touch outside cannot close it; then runs only when OK is
        // pressed.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (then != null) then.run();
                }).show();
    }

    /**
     * A question: "Sim" runs onYes, "Não" only closes it.
     */
    public void showDialog(String message, Runnable onYes) {
        // Cancelable, so closing it with back or outside does the same as "Não": nothing runs.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("Sim", (dialog, which) -> onYes.run())
                .setNegativeButton("Não", null).show();
    }

    public void showWebView(String title, String url, DialogInterface.OnDismissListener onDismiss) {
        WebView webView = new WebView(this);
        // With a WebViewClient set, links the page opens load inside this view instead of leaving
        // the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // onDismiss runs however the dialog closes: the "Fechar" button, back or a touch outside.
        new AlertDialog.Builder(this).setTitle(title).setView(webView)
                .setPositiveButton("Fechar", null).setOnDismissListener(onDismiss).show();
    }

    public void showProgress() {
        if (progress == null) {
            // Not cancelable, so only stopProgress closes it.
            progress = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).create();
        }
        progress.show();
    }

    public void stopProgress() {
        // Does nothing if showProgress was never called.
        if (progress != null) progress.dismiss();
    }

    public void hideKeyboard(Activity activity) {
        // With no focused view there is no keyboard window to hide.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
