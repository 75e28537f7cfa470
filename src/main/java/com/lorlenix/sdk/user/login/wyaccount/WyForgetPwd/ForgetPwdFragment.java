/*
 * Runs two server calls from one page. The code button posts an SMS-code request for the chosen
 * area code and phone, and the finish button posts the code and new password to password/reset.
 * RequestJsonBuilder builds both bodies, ApiClient sends them, and each answer goes to a
 * ResultObserver that toasts the outcome. Only a successful reset leaves the page, by popping the
 * back stack. The reset reads the area code and phone from the fields again rather than reusing
 * the values from the code request.
 */
package com.lorlenix.sdk.user.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.CountryCodes;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * Forgotten password: sets a new password for the account bound to a phone, with an SMS code sent
 * to that phone. When done, or on back (wy_back_iv, see BaseFragment), it returns to the page that
 * opened it and hands that page no result.
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private Spinner areaCodeSpinner;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    /**
     * The area code, from the spinner entry's last '+' on, such as "+86"
     */
    private String getAreaCode() {
        String entry = areaCodeSpinner.getSelectedItem().toString();
        // Every CountryCodes entry contains a '+', so the index is never -1. For example, "Hong
        // Kong (HK) +852" yields "+852" and "United States (US) +1" yields "+1".
        return entry.substring(entry.lastIndexOf("+"));
    }

    /**
     * The number with its area code in front, as the phone pages send it
     */
    private String getPhoneNumber() {
        // The China entry with "13800000000" typed gives "+8613800000000"; spaces around the typed
        // number are trimmed first.
        return getAreaCode() + phoneEdit.getText().toString().trim();
    }

    private String str(String name) {
        return ResourceUtils.getString(ResourceUtils.getResId(name, "string"));
    }

    private void sendCode() {
        // Nothing is sent until ResourceUtils accepts the full number together with its area code;
        // a rejected number only shows a toast.
        if (!ResourceUtils.isValidPhoneNumber(getPhoneNumber(), getAreaCode())) {
            ToastUtils.show(str("wy_please_enter_the_correct_phone_number"));
            return;
        }
        String json = RequestJsonBuilder.getInstance().createSmsCodeJson(getAreaCode(), getPhoneNumber(), str("wy_verification_code_reset_pwd"));
        ApiClient.getInstance().sendSmsCode(json, new ResultObserver(str("wy_verification_code_sent")));
    }

    private void resetPassword() {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Only the code and new password are checked for emptiness. The phone is not validated
        // again before the reset is posted.
        if (code.isEmpty() || password.isEmpty()) {
            ToastUtils.show(str("wy_login_enter_code_pwd"));
            return;
        }
        String json = RequestJsonBuilder.getInstance().createResetPwdJson(getAreaCode(), getPhoneNumber(), code, password);
        // The anonymous subclass adds leaving the page to the ok case. Any other answer keeps the
        // page open, so the user can correct the input and press finish again.
        ApiClient.getInstance().post("password/reset", json, new ResultObserver(str("wy_login_reset_pwd_success")) {
            @Override
            void onOk() {
                super.onOk();
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Toasts okMessage when the server answers "ok", else its error
     */
    private class ResultObserver extends WyObserver<ResponseBody> {
        /**
         * The toast text for a successful answer, resolved from resources when the request is
         * made.
         */
        private final String okMessage;

        ResultObserver(String okMessage) {
            this.okMessage = okMessage;
        }

        /**
         * Runs only for an "ok" status. A subclass overrides it to add steps after the toast and
         * calls super.onOk() to keep the message.
         */
        void onOk() {
            ToastUtils.show(okMessage);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The toast shows the network-error text followed by the exception's toString. An HTTP
            // failure from ApiClient, for example, reads "...,msg:java.io.IOException: HTTP 500
            // from ...".
            ToastUtils.show(str("wy_net_work_error") + ",msg:" + e);
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            super.onNext(responseBody);
            ResultPublicBody body = getBody(ResultPublicBody.class);
            // Only a status equal to "ok" counts as success. Any other status shows the server's
            // errmsg, and a body that can't be read as ResultPublicBody shows the network-error
            // text instead.
            if (body != null && "ok".equals(body.getStatus())) {
                onOk();
            } else {
                ToastUtils.show(body != null ? body.getErrmsg() : str("wy_net_work_error"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_forget_pwd", "layout"), container, false);
        rootView.setOnTouchListener(this);
        areaCodeSpinner = rootView.findViewById(ResourceUtils.getResId("wy_phone_spinner", "id"));
        phoneEdit = rootView.findViewById(ResourceUtils.getResId("wy_phone_num_et", "id"));
        codeEdit = rootView.findViewById(ResourceUtils.getResId("wy_verification_code_et", "id"));
        passwordEdit = rootView.findViewById(ResourceUtils.getResId("wy_new_pwd_et", "id"));
        // Fills the spinner with CountryCodes.CODES. Nothing sets a selection here, so the spinner
        // starts on its first entry, the China one.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), ResourceUtils.getResId("wy_item_spinner_item", "layout"), CountryCodes.CODES);
        adapter.setDropDownViewResource(ResourceUtils.getResId("wy_item_dropdown_style", "layout"));
        areaCodeSpinner.setAdapter(adapter);
        rootView.findViewById(ResourceUtils.getResId("wy_get_verification_code_btn", "id")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getResId("wy_finish_btn", "id")).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any click that isn't on the code button is taken as finish, because only the two buttons
        // register this listener.
        if (v.getId() == ResourceUtils.getResId("wy_get_verification_code_btn", "id")) {
            sendCode();
        } else {
            resetPassword();
        }
    }
}
