/*
 * Rejects an edit to an input field when the resulting text is not a number within [min, max],
 * leaving the previous text in place.
 */
package com.example.ecrbtb.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框数值范围限制：输入后的值超出 [min, max] 时本次输入无效
 */
public class InputFilterMinMax implements InputFilter {

    private double min;
    private double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would read after the edit: old text before dstart, then the
        // inserted characters, then old text from dend. For example, "12" with "3" typed at the
        // end gives "123".
        String result = dest.toString().substring(0, dstart) + source.subSequence(start, end)
                + dest.toString().substring(dend);
        // 删除到空或只输入了小数点时允许继续输入
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // 非数字，拒绝
        }
        // Returning "" replaces the inserted characters with nothing, so typing is dropped. A
        // deletion still goes through because its replacement is already empty.
        return "";
    }
}
