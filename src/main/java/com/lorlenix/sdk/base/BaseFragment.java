package com.lorlenix.sdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorlenix.sdk.ui.dialog.LoadingDialogManager;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Base of the pages shown inside the SDK's dialogs. A page's root takes every touch (setOnTouchListener(this))
 * so none reaches the page beneath; the view wy_back_iv, when the page has one, goes back to the page beneath.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected View backIcon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            backIcon = getView().findViewById(ResourceUtils.getResourceId("wy_back_iv", "id"));
        }
        if (backIcon != null) {
            backIcon.setOnClickListener(v -> getFragmentManager().popBackStack());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    protected void showLoading() {
        LoadingDialogManager.getInstance().show(getActivity());
    }

    protected void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
