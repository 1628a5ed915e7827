package com.example.ecrbtb.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {
    private int decimalDigits = 2;

    public DecimalDigitsInputFilter(int decimalDigits) {
        super();
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Both '.' and ',' count as the decimal separator.
        int dotPos = -1;
        int length = dest.length();
        for (int i = 0; i < length; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }
        if (dotPos >= 0) {
            // protects against many dots

            if (source.equals(".") || source.equals(",")) {
                return "";
            }
            // if the text is entered before the dot
            if (dend <= dotPos)
                return null;
            // Counts the digits after the separator once the edit is applied. With 2 digits, typing
            // into "1.2" gives 2 and accepts, while typing into "1.23" gives 3 and rejects.
            if (length - dotPos - 1 - (dend - dstart) + (end - start) > decimalDigits)
                return "";
        }

        return null;
    }
}
