/*
 * Hosts every login page in one shared dialog fragment. showLoginView records the login type and
 * the optional account and extra, then shows the dialog. onCreate reads the type, builds a
 * LoginPresenterImpl and dispatches to it, and the presenter calls back into the show methods,
 * each of which replaces the child fragment in the wy_base_fragment container. The instance lives
 * in a static field until onRemove dismisses it and clears that field, so values set for one
 * showing carry over until then.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModel;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenterImpl;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhonePresenterImpl;
import com.lorlenix.sdk.user.login.phone.bind.PhoneBindDataSourceImpl;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.second.select.AccountStore;
import com.lorlenix.sdk.user.login.second.select.SwitchAccountPresenterImpl;
import com.lorlenix.sdk.user.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginView {
    /**
     * Lazily created by getInstance with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    private static volatile LoginViewDialogFrame instance;

    public static boolean isShowing = false;

    private LoginPresenter presenter;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private Handler handler = new Handler();

    /**
     * Runs after the delay set by scheduleAutoLogin; getActivity is read when the task runs, not
     * when it is scheduled.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.checkToken(getActivity());
        }
    };

    private UserInfo userInfo;
    private String loginExtra;
    private String loginType = "";

    @Override
    public String getLoginType() {
        return loginType;
    }

    public LoginViewDialogFrame() {}

    /**
     * Display fragments
     */
    private void showFragment(Fragment fragment) {
        // Replacing instead of adding keeps one page in the container at a time; commit is applied
        // asynchronously.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(ResourceUtils.getId("wy_base_fragment", "id"), fragment);
        ft.commit();
    }

    private void dispatchLoginAction(String loginType) {
        LoginModel loginModel = new LoginModel();

        // The presenter's constructor also calls setPresenter on this view. Integer.valueOf throws
        // NumberFormatException for a non-numeric type.
        presenter = new LoginPresenterImpl(this, loginModel);
        int loginTypeInt = Integer.valueOf(loginType);
        switch (loginTypeInt) {
            case 0:
            // Types 0 and 5 both go through start, which checks for "5" itself via getLoginType.
            case 5:
                presenter.start();
                break;

            case 1:
                presenter.onSwitchAccount();
                break;

            case 2:
                presenter.onChangePassword();
                break;

            case 3:
                presenter.onBindPhone();
                break;

            case 4:
                // Type 4 needs both userInfo and loginExtra. Without them it is handled as an
                // unknown type.
                if(userInfo != null && !TextUtils.isEmpty(loginExtra)){
                    presenter.onAskBindPhone(userInfo, loginExtra);
                    break;
                }
            default:
                ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getId("wy_login_parameter_error","string")));
                // Unknown types show a parameter error and close the login view.
                WyMiddle.removeLoginView();
                break;
        }
    }

    public static LoginViewDialogFrame getInstance() {
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    /**
     * Dismisses the held instance and clears the static field, so the next getInstance builds a
     * fresh fragment with empty fields.
     */
    public void onRemove() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void closeView() {
        WyMiddle.removeLoginView();
    }

    public void showLoginView(Activity activity, String loginType, UserInfo userInfo, String loginExtra) {

        this.loginType = loginType;
        if (activity != null) {
            // Calls show on the static instance, not on this. DialogFragment.show commits its
            // transaction asynchronously, so userInfo and loginExtra set just after this call are
            // in place when onCreate dispatches.
            instance.show(activity.getFragmentManager(), loginType);
            instance.setCancelable(false);
            // A null userInfo or an empty loginExtra leaves any value kept from an earlier call.
            if(null != userInfo) {
                this.userInfo = userInfo;
            }
            if(!TextUtils.isEmpty(loginExtra)){
                this.loginExtra = loginExtra;
            }
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getId("wy_login_parameter_error","string")));
            LogUtils.error("登录参数异常：activity is null.");
        }
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        FirstLoginModel firstLoginModel = new FirstLoginModel();
        new FirstLoginPresenterImpl(fragment, firstLoginModel);

        // The "isApiAccountLogin" argument is set only for type "5"; otherwise the fragment gets
        // no arguments.
        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")) {//API传入一个标记
            Bundle bundle = new Bundle();
            bundle.putString("isApiAccountLogin",loginType);
            fragment.setArguments(bundle);
        }

        showFragment(fragment);
    }

    @Override
    public void showChangePassword() {
        ChangePwdFragment fragment = ChangePwdFragment.newInstance();
        ChangePwdModel changePwdModel = new ChangePwdModel();
        new ChangePwdPresenter(fragment, changePwdModel);
        showFragment(fragment);
    }

    @Override
    public void showSwitchAccount(UserInfo userInfo) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        // The account is passed under a key read from string resources, the same key the other
        // pages here use.
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getId("wy_key_account_info","string")), userInfo);

        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")){//API传入一个标记
            bundle.putString("isApiAccountLogin",loginType);
        }

        fragment.setArguments(bundle);
        AccountStore model = new AccountStore();
        new SwitchAccountPresenterImpl(fragment, model);
        showFragment(fragment);
    }

    @Override
    public void showAskBindPhone(UserInfo userInfo, String loginExtra) {
        Fragment f = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getId("wy_key_account_info","string")), userInfo);
        // The login extra travels under the wy_real_name_action key.
        bundle.putString(ResourceUtils.getString(ResourceUtils.getId("wy_real_name_action","string")),loginExtra);
        f.setArguments(bundle);
        showFragment(f);
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        // Builds the account from the current session in SdkConfig, with empty password and phone
        // and the current time, and passes the action "none".
        UserInfo userInfo = new UserInfo(SdkConfig.uid, SdkConfig.account, "", SdkConfig.token, "", "", System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getId("wy_key_account_info","string")), userInfo);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getId("wy_real_name_action","string")),"none");
        fragment.setArguments(bundle);
        PhoneBindDataSourceImpl model = new PhoneBindDataSourceImpl();
        new BindPhonePresenterImpl(fragment, model);
        showFragment(fragment);
    }

    @Override
    public void showRealName(UserInfo userInfo, boolean isCoerce) {
        Fragment f = new RealNameFragment();
        Bundle args = new Bundle();
        args.putParcelable(ResourceUtils.getString(ResourceUtils.getId("wy_key_account_info","string")), userInfo);
        args.putBoolean(ResourceUtils.getString(ResourceUtils.getId("wy_is_coerce","string")), isCoerce);
        f.setArguments(args);
        showFragment(f);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void scheduleAutoLogin() {
        // check the saved account's token after a configured delay
        int duration = ResourceUtils.getInteger(ResourceUtils.getId("wy_delayed_login_duration","integer"));
        // The duration comes from an integer resource and is taken as milliseconds by postDelayed.
        handler.postDelayed(delayedLoginTask, duration);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so it takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME,ResourceUtils.getId("wy_transparent_theme", "style"));
        // loginType must be set by showLoginView before the fragment is created; an empty one
        // shows a parameter error and dispatches nothing.
        if (!TextUtils.isEmpty(loginType)) {
            dispatchLoginAction(loginType);
        } else {
            ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getId("wy_login_parameter_error","string")));
            LogUtils.error("登录参数异常：activity is null.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; this view holds the wy_base_fragment container that
        // showFragment fills through the child fragment manager.
        return inflater.inflate(ResourceUtils.getId("wy_activity_login", "layout"), container, false);
    }
}
