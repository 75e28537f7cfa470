/*
 * Shows the old and new password fields and passes them to ChangePwdPresenter when finish is
 * pressed. The close button, and the presenter after a successful change, both remove the login
 * view through closeView. The presenter attaches itself through setPresenter in its constructor,
 * so it must exist before a finish click reaches onClick.
 */
package com.lorlenix.sdk.user.login.wyaccount.changepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Change-password page (login view type "2"): the old and the new password. Closing it closes the
 * login view.
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    private ChangePwdPresenter presenter;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Removes the whole login view rather than just this fragment; the close button and a
     * successful change both end here.
     */
    public void closeView() {
        WyMiddle.removeLoginView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        rootView.setOnTouchListener(this);
        oldPasswordEdit = rootView.findViewById(ResourceUtils.getResId("wy_old_pwd_et", "id"));
        newPasswordEdit = rootView.findViewById(ResourceUtils.getResId("wy_new_pwd_et", "id"));
        rootView.findViewById(ResourceUtils.getResId("wy_finish_btn", "id")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getResId("wy_close_btn", "id")).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_finish_btn", "id")) {
            // Both passwords go untrimmed; the presenter stops the call when either is empty.
            presenter.changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
        } else {
            // Any other click counts as the close button, the only other view given this listener.
            closeView();
        }
    }
}
