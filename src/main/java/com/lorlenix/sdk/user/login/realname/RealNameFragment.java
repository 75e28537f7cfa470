/*
 * Collects a name and ID card number, checks them locally, and sends them for real-name
 * verification of the account passed in the arguments. onCreateView reads the account and a coerce
 * flag from the arguments before initViews runs, because initViews hides the close button when
 * coerce is set. A tap on the finish button goes through submitRealName, which validates the input
 * and only then calls requestRealName. The response is parsed in the observer; on an "ok" status a
 * success toast is shown and the login view is removed. While the fragment is resumed, the back
 * key release is consumed.
 */
package com.lorlenix.sdk.user.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.net.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private EditText realNameInput;
    private EditText idCardInput;
    private Button submitButton;
    private LinearLayout switchLayout;
    private ImageView closeButton;
    /**
     * Account read from the arguments and passed unchanged into the request JSON; it stays null
     * when no arguments were given.
     */
    private UserInfo accountInfo;
    /**
     * Set from the arguments in onCreateView; true hides the close button in initViews, and the
     * default false leaves it as the layout defines it.
     */
    private boolean coerce = false;

    private void initViews(View rootView) {
        switchLayout = rootView.findViewById(ResourceUtils.getIdentifier("wy_real_name_ll", "id"));
        realNameInput = rootView.findViewById(ResourceUtils.getIdentifier("wy_real_name_et", "id"));
        idCardInput = rootView.findViewById(ResourceUtils.getIdentifier("wy_real_id_card_et", "id"));
        submitButton = rootView.findViewById(ResourceUtils.getIdentifier("wy_finish_btn", "id"));
        closeButton = rootView.findViewById(ResourceUtils.getIdentifier("wy_close_real_name_btn", "id"));
        // The button is only ever hidden here, never made visible, so with coerce false it keeps
        // the layout's own visibility.
        if (coerce) {
            closeButton.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        MarqueTextView.setupEditText(idCardInput);
        ViewUtils.adaptLayout(switchLayout);
        ViewUtils.adaptView(submitButton);

    }

    private void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Both fields are trimmed, then one shared message rejects the input when either is empty or
     * the ID number fails ResourceUtils.isIdCardValid. The empty checks run first, so the
     * validator never receives an empty ID. Only input that passes reaches requestRealName, with
     * the info argument forwarded unchanged.
     */
    private void submitRealName(UserInfo info) {
        final String idCard = getIdCardNumber();
        final String realName = getRealName();
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(realName) || !ResourceUtils.isIdCardValid(idCard)) {
            showMsg(ResourceUtils
                    .getString(ResourceUtils.getIdentifier("wy_please_enter_the_correct_id_card_number", "string")));
        } else {
            requestRealName(idCard, realName, info);
        }

    }

    /**
     * Removes the whole login view through WyMiddle; both the close button and a successful
     * verification end here.
     */
    public void closeRealNameView() {
        WyMiddle.removeLoginView();
    }

    /**
     * The ID, name and account are turned into request JSON, and the outcome is handled only in
     * the observer callbacks below, after the call returns.
     */
    public void requestRealName(String idCard, String realName, UserInfo userInfo) {
        ApiClient.getInstance().realNameAuth(RequestJsonBuilder.getInstance().createRealNameJson(idCard, realName, userInfo), new WyObserver<ResponseBody>("") {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.error("实名认证错误，请检查");
            }

            // Overridden with an empty body, so the subscription's Disposable is not kept.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);

                // Any exception raised while reading or handling the body is caught and printed,
                // and no toast is shown in that case.
                try {
                    ResultRealNameBody resultRealNameBody = getBody(ResultRealNameBody.class);
                    if (resultRealNameBody != null) {
                        // Only the exact status "ok" counts as success; any other status logs the
                        // server's errmsg and shows it as a toast.
                        if (resultRealNameBody.getStatus().equals("ok")) {
                            showMsg(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_real_name_success", "string")));
                            closeRealNameView();
                            // Passing 0 for both animations requests no transition animation.
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            LogUtils.error(resultRealNameBody.getErrmsg());
                            showMsg(resultRealNameBody.getErrmsg());
                        }
                    } else {
                        // A null parsed body shows the network-error text with a fixed suffix
                        // appended.
                        showMsg(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:resultRealNameBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (v.getId() == ResourceUtils.getIdentifier("wy_close_real_name_btn", "id")) {
            closeRealNameView();
        } else if (v.getId() == ResourceUtils.getIdentifier("wy_finish_btn", "id")) {
            submitRealName(accountInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getIdentifier("wy_fragment_real_name", "layout"), container, false);
        rootView.setOnTouchListener(this);
        final Bundle args = getArguments();
        if (args != null) {
            // These keys come from string resources, and
            // SwitchLoggedinAccountFragment.openRealName writes the same keys.
            accountInfo = args.getParcelable(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_account_info", "string")));
            coerce = args.getBoolean(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_is_coerce", "string")));
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // The view must hold focus for the key listener below to receive back key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Consume the release of the back key
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_UP
                        && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    /**
     * Trimmed, so an ID made only of spaces counts as empty in submitRealName.
     */
    public String getIdCardNumber() {
        return idCardInput.getText().toString().trim();
    }

    public String getRealName() {
        return realNameInput.getText().toString().trim();
    }
}
