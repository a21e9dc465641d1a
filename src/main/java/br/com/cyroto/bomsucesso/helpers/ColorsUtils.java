package br.com.cyroto.bomsucesso.helpers;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.models.radio.Color;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Paints views with the radio's colours, read from the session's COLORS where a session is given,
 * or with the app's colorText otherwise. An empty colour leaves the view as it is.
 */
public class ColorsUtils {

    /**
     * "#RRGGBB" (the "#" may be left off) as a colour.
     */
    public static int toHex6(String color) {
        return android.graphics.Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    public static Drawable setTint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void changeIconColor(Button button, String color) {
        if (!color.isEmpty()) button.setBackgroundTintList(ColorStateList.valueOf(toHex6(color)));
    }

    public static void changeIconColor(Sessao session, Button button) {
        changeIconColor(button, colors(session).getIcons());
    }

    public static void changeColor(TextView textView, String color) {
        if (!color.isEmpty()) textView.setTextColor(toHex6(color));
    }

    public static void changeProgressColor(Sessao session, ProgressBar progressBar) {
        tintProgress(progressBar, colors(session).getIcons());
    }

    public static void changeProgressTextColor(Sessao session, ProgressBar progressBar) {
        tintProgress(progressBar, colors(session).getFonts());
    }

    public static void changeTextViewColor(Sessao session, TextView textView) {
        changeColor(textView, colors(session).getFonts());
    }

    /**
     * A spinner may report its selection before it has laid out the view that shows it: then
     * there is no view to paint yet.
     */
    public static void changeTextViewColor(TextView textView) {
        if (textView != null) textView.setTextColor(colorText(textView));
    }

    public static void changeTextInputColor(TextInputLayout layout, TextInputEditText editText) {
        layout.setDefaultHintTextColor(ColorStateList.valueOf(colorText(layout)));
        editText.setTextColor(colorText(editText));
    }

    public static void changeButtonColor(Button button) {
        button.setTextColor(colorText(button));
    }

    private static Color colors(Sessao session) {
        return session.getObject("COLORS", Color.class);
    }

    private static void tintProgress(ProgressBar progressBar, String color) {
        if (!color.isEmpty()) progressBar.setIndeterminateTintList(ColorStateList.valueOf(toHex6(color)));
    }

    private static int colorText(View view) {
        return ContextCompat.getColor(view.getContext(), R.color.colorText);
    }
}
