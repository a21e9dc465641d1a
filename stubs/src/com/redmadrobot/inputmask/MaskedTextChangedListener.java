/*
 * Stand-in for the input-mask-android library (com.redmadrobot.inputmask, on no registry this
 * machine reaches), with the members this app calls. A format such as "([00]) [0] [0000]-[0000]"
 * takes one digit for each 0 inside brackets and writes the characters outside them as typed
 * text reaches them. Other formats are weighed with AffinityCalculationStrategy.PREFIX.
 */
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy;

import java.util.ArrayList;
import java.util.List;

public class MaskedTextChangedListener implements TextWatcher {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public MaskedTextChangedListener installOn(EditText field, String primaryFormat, ValueListener valueListener) {
            return installOn(field, primaryFormat, new ArrayList<>(), AffinityCalculationStrategy.PREFIX, valueListener);
        }

        public MaskedTextChangedListener installOn(EditText field, String primaryFormat, List<String> affineFormats,
                                                   AffinityCalculationStrategy strategy, ValueListener valueListener) {
            // The strategy argument is ignored and only a text watcher is added, whereas the
            // library's installOn also sets the listener as the field's focus-change listener.
            MaskedTextChangedListener listener = new MaskedTextChangedListener(field, primaryFormat, affineFormats, valueListener);
            field.addTextChangedListener(listener);
            return listener;
        }
    }

    private final EditText field;
    private final List<String> formats = new ArrayList<>();
    private final ValueListener valueListener;
    private boolean editing;

    private MaskedTextChangedListener(EditText field, String primaryFormat, List<String> affineFormats, ValueListener valueListener) {
        this.field = field;
        formats.add(primaryFormat);
        formats.addAll(affineFormats);
        this.valueListener = valueListener;
    }

    /**
     * The primary format as a user reads it, e.g. "(00) 0 0000-0000".
     */
    public String placeholder() {
        return formats.get(0).replaceAll("[\\[\\]]", "");
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (editing) return;
        String typed = text.toString();
        String digits = typed.replaceAll("\\D", "");
        String best = null;
        int bestAffinity = -1;
        for (String format : formats) {
            String formatted = apply(format, digits);
            int affinity = 0;
            while (affinity < Math.min(formatted.length(), typed.length()) && formatted.charAt(affinity) == typed.charAt(affinity)) {
                affinity++;
            }
            if (affinity > bestAffinity) {
                best = formatted;
                bestAffinity = affinity;
            }
        }
        editing = true;
        text.replace(0, text.length(), best);
        editing = false;
        // The caret always goes to the end, whereas the library keeps it where the user typed.
        field.setSelection(best.length());
        int slots = formats.get(0).replaceAll("[^0]", "").length();
        valueListener.onTextChanged(digits.length() >= slots, digits.substring(0, Math.min(digits.length(), slots)), best);
    }

    private static String apply(String format, String digits) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        boolean inBrackets = false;
        for (char c : format.toCharArray()) {
            if (next >= digits.length()) break;
            if (c == '[' || c == ']') inBrackets = c == '[';
            else if (inBrackets && c == '0') out.append(digits.charAt(next++));
            else out.append(c);
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
