/*
 * Shows one form that either logs in or registers an account, and passes the typed account name
 * and password to the WyAccountPresenter given through setPresenter. onCreateView binds the views
 * and reads the start mode and a prefilled account name from the arguments, under keys that are
 * themselves string resources. It then calls showMode to set the three labels. A click on the
 * switch text flips isLoginView and relabels the page; any other click submits. setPresenter must
 * have been called before the first submit, since onClick uses presenter directly.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Account page: logs in with an account name and password, or registers one. The argument
 * wy_key_is_login_view chooses the mode it opens in; the user can switch between the two.
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements View.OnClickListener {

    private WyAccountPresenter presenter;
    private TextView titleText;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button submitButton;
    private TextView switchModeText;
    /**
     * Login mode unless the arguments say otherwise; getBoolean below also falls back to true when
     * the key is absent.
     */
    private boolean isLoginView = true;

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    public void setPresenter(WyAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Sets the title, submit label and switch label from isLoginView; the switch label names the
     * other mode. It needs the views bound in onCreateView, so it can only run after that.
     */
    private void showMode() {
        titleText.setText(ResourceUtils.getResId(isLoginView ? "wy_login_account_title" : "wy_login_register_title", "string"));
        submitButton.setText(ResourceUtils.getResId(isLoginView ? "wy_login_submit" : "wy_login_register", "string"));
        switchModeText.setText(ResourceUtils.getResId(isLoginView ? "wy_login_to_register" : "wy_login_to_login", "string"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_wy_account", "layout"), container, false);
        // The fragment itself handles touches on the root view, through the touch listener it
        // takes from BaseFragment, since this class only declares OnClickListener.
        rootView.setOnTouchListener(this);
        titleText = rootView.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        accountEdit = rootView.findViewById(ResourceUtils.getResId("wy_account_et", "id"));
        passwordEdit = rootView.findViewById(ResourceUtils.getResId("wy_pwd_et", "id"));
        submitButton = rootView.findViewById(ResourceUtils.getResId("wy_login_btn", "id"));
        switchModeText = rootView.findViewById(ResourceUtils.getResId("wy_switch_mode_tv", "id"));
        submitButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // The key names are looked up from string resources, so the opener must store its
            // values under the same resource text. When the account key is missing, getString
            // returns null and setText(null) leaves the field empty.
            isLoginView = args.getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view", "string")), true);
            accountEdit.setText(args.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_wk_account", "string"))));
        }
        showMode();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opened over the switch page, the back icon leads back to it.
        if (getArguments() != null && getArguments().getBoolean("isSwitchAccount") && backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch only flips the mode; it sends nothing and keeps what was typed in both
        // fields.
        if (v == switchModeText) {
            isLoginView = !isLoginView;
            showMode();
            return;
        }
        // The account name is trimmed, but the password is sent exactly as typed, spaces included.
        // Neither field is checked for emptiness here; the presenter gets whatever the fields
        // hold.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (isLoginView) {
            presenter.login(getActivity(), account, password);
        } else {
            presenter.register(getActivity(), account, password);
        }
    }
}
