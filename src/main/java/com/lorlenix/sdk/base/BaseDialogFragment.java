package com.lorlenix.sdk.base;

import android.app.DialogFragment;

/**
 * Base of the SDK's dialogs (login, pay); their pages are child fragments.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
