package com.lorlenix.sdk.utils;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MarqueTextView {
    /**
     * A one-line field whose keyboard does not take the whole (landscape) screen.
     */
    public static void setupEditText(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }
}
