package com.ixbevan.ioi.lms.helper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Used by AddGiftCardActivity. Shows the gift card number in groups of four digits joined by "-",
 * e.g. 1234-5678-9012-3456, as CommonUtil.getFormattedGiftCardNo does.
 */
public class FourDigitCardFormatWatcher implements TextWatcher {
    private boolean isFormatting;

    // Noop
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Noop
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text fires this watcher again; that nested call does nothing.
        if (isFormatting) {
            return;
        }
        isFormatting = true;
        String digits = s.toString().replace("-", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
        isFormatting = false;
    }
}
