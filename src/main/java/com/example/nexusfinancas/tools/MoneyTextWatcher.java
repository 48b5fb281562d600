/*
 * Attached to an EditText, it acts only after each change: it strips every non-digit, formats what
 * is left and writes it back with the cursor at the end.
 */
package com.example.nexusfinancas.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats a money field as Brazilian reais while typing: the digits are read as cents, so "1250"
 * shows "R$ 12,50".
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private final NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String digitos = s.toString().replaceAll("[^0-9]", "");
        // The digits are read as cents by moving the point two places, so "25050" becomes 250.50.
        // The formatted text keeps those digits, so typing one more digit shifts every digit one
        // place left.
        String formatado = digitos.isEmpty() ? "" : nf.format(new BigDecimal(digitos).movePointLeft(2));
        // When the text is already in its formatted form, or is empty with no digits, nothing is
        // rewritten.
        if (formatado.equals(s.toString())) return;
        // The watcher is detached while setText runs, so the rewrite does not call back into this
        // method.
        editText.removeTextChangedListener(this);
        editText.setText(formatado);
        editText.setSelection(formatado.length());
        editText.addTextChangedListener(this);
    }
}
