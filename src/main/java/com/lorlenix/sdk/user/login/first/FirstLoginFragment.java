/*
 * Builds the SDK's first login screen, which offers guest, account, phone, Facebook, LINE and
 * Google sign-in entries. Each entry's visibility, icon, label and colour come from SdkConfig,
 * with fallbacks to values saved in SpUtils or to bundled drawables. A FirstLoginPresenter must be
 * injected through setPresenter before onCreateView, because view creation reads its
 * CallbackManager and the auto guest path calls it. Every entry click goes through
 * handleLoginClick, which blocks login until the privacy box is ticked and drops fast repeat taps,
 * then asks the presenter to switch screens or starts a social login flow. Facebook and LINE
 * outcomes go to FusionAdTrackingManager.login on success or are reported as failures to
 * WyMiddle.sLoginCallbackListener.
 */
package com.lorlenix.sdk.user.login.first;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FacebookHelper;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.fusion.GoogleLoginActivity;
import com.lorlenix.sdk.user.login.phone.PhoneLoginFragment;
import com.lorlenix.sdk.user.login.phone.PhoneLoginModelImpl;
import com.lorlenix.sdk.user.login.phone.PhoneLoginPresenterImpl;
import com.lorlenix.sdk.user.login.visitor.VisitorModel;
import com.lorlenix.sdk.user.login.visitor.VisitorPresenter;
import com.lorlenix.sdk.user.login.visitor.VisitorRegisterFragment;
import com.lorlenix.sdk.user.login.wyaccount.UserAgreementFragment;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountPresenter;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.sdk.user.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

import java.util.Arrays;

/**
 * View side of the first-login screen: it receives navigation requests from the presenter through
 * showAccountLogin, showVisitorLogin and showPhoneLogin, and routes clicks on its own views
 * through onClick.
 */
public class FirstLoginFragment extends BaseFragment implements FirstLoginView, View.OnClickListener{

    //游客登录
    private LinearLayout visitorLoginLayout;
    private ImageView visitorLoginIcon;
    private TextView guestLoginText;

    //账号注册
    private LinearLayout accountRegisterLayout;
    private ImageView accountLoginIcon;
    private TextView accountRegisterText;

    //手机登录
    private LinearLayout mobileLoginLayout;
    private ImageView mobileLoginIcon;
    private TextView mobileLoginText;

    //google登录
    private LinearLayout googleLoginLayout;
    private ImageView googleLoginIcon;
    private TextView googleLoginText;

    //facebook登录
    private LinearLayout facebookLoginLayout;
    private ImageView facebookLoginIcon;
    private TextView facebookLoginText;

    //line登录
    private LinearLayout lineLoginLayout;
    private ImageView lineLoginIcon;
    private TextView lineLoginText;

    private RelativeLayout rootLayout;
    /**
     * Read from the arguments in onActivityCreated and cleared again once the back icon has been
     * shown.
     */
    private boolean isSwitchAccount=false;
    private ImageView logoIcon;
    private TextView titleText;

    private TextView forgetPwdContactText;//忘记密码、联系客服
    private FirstLoginPresenter presenter;

    private LoginButton facebookButton;
    /**
     * Taken from the presenter in onCreateView. The Facebook button registers its callback on it,
     * and onActivityResult forwards every result to it, so it must be set before initViews runs.
     */
    public CallbackManager callbackManager;

    private LinearLayout privacySelectLayout;
    private ImageView privacySelectIcon;
    private TextView privacySelectText;
    private TextView agreementSelectText;
    private TextView agreementSelectHitText;
    /**
     * Whether the privacy and agreement box is ticked. It is loaded from the "isSelectUserPrivacy"
     * preference (default true) and written back only after a login click passes the checks in
     * handleLoginClick.
     */
    private boolean isPrivacySelected=true;

    /**
     * Resolved once, when the fragment is constructed, from the line_app_id string resource. It is
     * used both to build the LINE login intent and as the app id passed to the tracking login.
     */
    private final String lineAppId = ResourceUtils.getString(ResourceUtils.getResId("line_app_id", "string"));
    /**
     * Holds the "isApiAccountLogin" argument. The literal "5" makes the screen jump straight to
     * account login and is forwarded to the account fragment. It starts empty and may become null
     * if the argument is absent, which the TextUtils.isEmpty checks tolerate.
     */
    private String apiAccountLogin="";

    /**
     * 展示一个抖动动画，因为隐私协议勾选框没有选中的情况下执行另外的操作时，进行效果展示
     *
     * @param cycles number of shake cycles
     */
    private Animation createShakeAnimation(int cycles) {
        // The CycleInterpolator turns the 10-pixel horizontal move into a sine swing to either
        // side, repeated cycles times within the 1000 ms duration. With 5 cycles, each
        // back-and-forth takes about 200 ms.
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(cycles));
        animation.setDuration(1000);
        return animation;
    }

    //初始化
    private void initViews(View v) {
        //游客登录
        visitorLoginLayout = v.findViewById(ResourceUtils.getResId("wy_visitor_login_ll","id"));
        visitorLoginIcon = v.findViewById(ResourceUtils.getResId("wy_visitor_login_iv","id"));
        guestLoginText = v.findViewById(ResourceUtils.getResId("wy_guest_login_tv","id"));

        //账号注册
        accountRegisterLayout = v.findViewById(ResourceUtils.getResId("wy_account_register_ll","id"));
        accountLoginIcon = v.findViewById(ResourceUtils.getResId("wy_account_login_iv","id"));
        accountRegisterText = v.findViewById(ResourceUtils.getResId("wy_account_register_tv","id"));

        //手机登录
        mobileLoginLayout = v.findViewById(ResourceUtils.getResId("wy_mobile_login_ll","id"));
        mobileLoginIcon = v.findViewById(ResourceUtils.getResId("wy_mobile_login_iv","id"));
        mobileLoginText = v.findViewById(ResourceUtils.getResId("wy_mobile_login_tv","id"));

        //google登录
        googleLoginLayout = v.findViewById(ResourceUtils.getResId("wy_google_login_ll","id"));
        googleLoginIcon = v.findViewById(ResourceUtils.getResId("wy_google_iv","id"));
        googleLoginText = v.findViewById(ResourceUtils.getResId("wy_google_login_Tv","id"));

        //facebook登录
        facebookLoginLayout = v.findViewById(ResourceUtils.getResId("wy_facebook_login_ll","id"));
        facebookLoginIcon = v.findViewById(ResourceUtils.getResId("wy_facebook_iv","id"));
        facebookLoginText = v.findViewById(ResourceUtils.getResId("wy_facebook_login_Tv","id"));

        //line登录
        lineLoginLayout = v.findViewById(ResourceUtils.getResId("wy_line_login_ll","id"));
        lineLoginIcon = v.findViewById(ResourceUtils.getResId("wy_line_iv","id"));
        lineLoginText = v.findViewById(ResourceUtils.getResId("wy_line_login_Tv","id"));

        //底部客服
        LinearLayout contactCustomerLayout = v.findViewById(ResourceUtils.getResId("wy_contact_customer_ll","id"));

        rootLayout = v.findViewById(ResourceUtils.getResId("wy_fragment_fist_login_ly","id"));
        logoIcon = v.findViewById(ResourceUtils.getResId("wy_logo_iv","id"));
        titleText = v.findViewById(ResourceUtils.getResId("wy_title_tv","id"));

        forgetPwdContactText = v.findViewById(ResourceUtils.getResId("wy_forget_pwd_contact_customer","id"));
        facebookButton = v.findViewById(ResourceUtils.getResId("wy_facebook_btn","id"));

        privacySelectLayout = v.findViewById(ResourceUtils.getResId("wy_user_privacy_select_ll","id"));
        privacySelectText = v.findViewById(ResourceUtils.getResId("wy_user_privacy_select_tv","id"));
        agreementSelectText = v.findViewById(ResourceUtils.getResId("wy_user_agreement_select_tv","id"));
        privacySelectIcon = v.findViewById(ResourceUtils.getResId("wy_user_privacy_select_iv","id"));
        agreementSelectHitText = v.findViewById(ResourceUtils.getResId("wy_user_agreement_select_hit_tv","id"));
        // The preference defaults to true, so a first launch starts ticked. Only the ticked
        // drawable is set here, so an unticked state shows whatever icon the layout declares.
        isPrivacySelected = SpUtils.getInstance().getBoolean("isSelectUserPrivacy", true);
        if(isPrivacySelected){
            privacySelectIcon.setImageResource(ResourceUtils.getResId("wy_iv_select_true","drawable"));
        }

        //设置点击
        visitorLoginIcon.setOnClickListener(this);
        accountLoginIcon.setOnClickListener(this);
        mobileLoginIcon.setOnClickListener(this);
        forgetPwdContactText.setOnClickListener(this);
        privacySelectText.setOnClickListener(this);
        agreementSelectText.setOnClickListener(this);
        privacySelectIcon.setOnClickListener(this);
        agreementSelectHitText.setOnClickListener(this);
        // The LoginButton also reports to this fragment's onClick, but no branch there matches its
        // id, so those clicks fall through. setFragment lets the Facebook SDK start the login from
        // this fragment.
        facebookButton.setOnClickListener(this);
        facebookButton.setReadPermissions("email");
        facebookButton.setFragment(this);
        facebookLoginIcon.setOnClickListener(this);
        lineLoginIcon.setOnClickListener(this);
        googleLoginIcon.setOnClickListener(this);

        //facebook权限设置
        if (SdkConfig.fbPermissions != null && SdkConfig.fbPermissions.size() > 0 && !TextUtils.isEmpty(SdkConfig.fbPermissions.get(0))) {
            String[] permissions = new String[SdkConfig.fbPermissions.size()];

            for (int i = 0; i < SdkConfig.fbPermissions.size(); i++) {
                permissions[i] = SdkConfig.fbPermissions.get(i);
            }

            if (permissions.length > 0) {
                facebookButton.setPermissions(Arrays.asList(permissions));
            }
        }

        // A successful Facebook login is not reported straight to the host listener. Instead, the
        // user id, token and app id go to FusionAdTrackingManager.login under the "facebook"
        // channel. Cancel and error notify WyMiddle.sLoginCallbackListener only when one is
        // registered, appending the reason to the wy_login_fail text.
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String userID=loginResult.getAccessToken().getUserId();
                String token = loginResult.getAccessToken().getToken();
                String appId = loginResult.getAccessToken().getApplicationId();
                FusionAdTrackingManager.getInstance().login(getActivity(),"facebook",appId,userID,token);
            }

            @Override
            public void onCancel() {
                if (WyMiddle.sLoginCallbackListener != null){
                    String error = ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail","string")) + ",msg:facebook login cancel";
                    WyMiddle.sLoginCallbackListener.onFail(error);
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.log("facebook login error:"+error);
                if (WyMiddle.sLoginCallbackListener != null){
                    String errorStr = ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail","string")) + ",msg:"+error;
                    WyMiddle.sLoginCallbackListener.onFail(errorStr);
                }
            }
        });

        //title title标题 标题图片及资源配置
        titleText.setText(DeviceUtils.getAppName());//默认标题
        String logo = getConfigOrDefault("wyLogoImUrl",SdkConfig.logoImageUrl);
        if(!TextUtils.isEmpty(logo)){
            logoIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader.load(logo,logoIcon);
        }else {
            logoIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewUtils.applyTheme(titleText);
        }

        //登录注册模式
        if(SdkConfig.accountLoginEnabled){//注册登录
            if(accountRegisterLayout.getVisibility()!=View.VISIBLE){
                accountRegisterLayout.setVisibility(View.VISIBLE);
            }
            String register = getConfigOrDefault("wyRegisterLoginImUrl",SdkConfig.accountLoginImageUrl);
            if(!TextUtils.isEmpty(register)){
                ImageLoader.load(register,accountLoginIcon);
            }else {
                accountLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_wk_account_regiest_large", "drawable"));
                ViewUtils.applyTheme(accountLoginIcon);
            }

            if(!TextUtils.isEmpty(SdkConfig.accountLoginText)){
                accountRegisterText.setText(SdkConfig.accountLoginText);
            }else {
                accountRegisterText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.accountLoginTextColor)){
                accountRegisterText.setTextColor(ResourceUtils.parseColor(SdkConfig.accountLoginTextColor));
            }else {
                ViewUtils.applyTheme(accountRegisterText);
            }
        }else {
            accountRegisterLayout.setVisibility(View.GONE);
        }

        //游客登录
        if(SdkConfig.guestLoginEnabled){
            if(visitorLoginLayout.getVisibility()!=View.VISIBLE){
                visitorLoginLayout.setVisibility(View.VISIBLE);
            }
            String guest = getConfigOrDefault("wyGuestLoginImUrl",SdkConfig.guestLoginImageUrl);
            if(!TextUtils.isEmpty(guest)){
                ImageLoader.load(guest,visitorLoginIcon);
            }else {
                visitorLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_visitor_login_large", "drawable"));
                ViewUtils.applyTheme(visitorLoginIcon);
            }

            if(!TextUtils.isEmpty(SdkConfig.guestLoginText)){
                guestLoginText.setText(SdkConfig.guestLoginText);
            }else {
                guestLoginText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.guestLoginTextColor)){
                guestLoginText.setTextColor(ResourceUtils.parseColor(SdkConfig.guestLoginTextColor));
            }else {
                ViewUtils.applyTheme(guestLoginText);
            }
        }else {
            visitorLoginLayout.setVisibility(View.GONE);
        }

        //手机登录
        if(SdkConfig.mobileLoginEnabled){
            if(mobileLoginLayout.getVisibility()!=View.VISIBLE){
                mobileLoginLayout.setVisibility(View.VISIBLE);
            }
            String mobile = getConfigOrDefault("wyMobileLoginImUrl",SdkConfig.mobileLoginImageUrl);
            if(!TextUtils.isEmpty(mobile)){
                ImageLoader.load(mobile,mobileLoginIcon);
            }else {
                mobileLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_phone_login_recommend_large", "drawable"));
                ViewUtils.applyTheme(mobileLoginIcon);
            }

            if(!TextUtils.isEmpty(SdkConfig.mobileLoginText)){
                mobileLoginText.setText(SdkConfig.mobileLoginText);
            }else {
                mobileLoginText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.mobileLoginTextColor)){
                mobileLoginText.setTextColor(ResourceUtils.parseColor(SdkConfig.mobileLoginTextColor));
            }else {
                ViewUtils.applyTheme(mobileLoginText);
            }
        }else {
            mobileLoginLayout.setVisibility(View.GONE);
        }

        //google登录
        if(SdkConfig.googleLoginEnabled){
            if(googleLoginLayout.getVisibility()!=View.VISIBLE){
                googleLoginLayout.setVisibility(View.VISIBLE);
            }
            String google = getConfigOrDefault("wyGoogleLoginImUrl",SdkConfig.googleLoginImageUrl);
            if(!TextUtils.isEmpty(google)){
                ImageLoader.load(google,googleLoginIcon);
            }else {
                // Unlike the guest, account and phone rows, the bundled Google, Facebook and LINE
                // icons are not passed through the theme.
                googleLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_os_google", "drawable"));
            }

            if(!TextUtils.isEmpty(SdkConfig.googleLoginText)){
                googleLoginText.setText(SdkConfig.googleLoginText);
            }else {
                googleLoginText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.googleLoginTextColor)){
                googleLoginText.setTextColor(ResourceUtils.parseColor(SdkConfig.googleLoginTextColor));
            }else {
                ViewUtils.applyTheme(googleLoginText);
            }
        }else {
            googleLoginLayout.setVisibility(View.GONE);
        }

        //facebook登录
        if(SdkConfig.facebookLoginEnabled){
            if(facebookLoginLayout.getVisibility()!=View.VISIBLE){
                facebookLoginLayout.setVisibility(View.VISIBLE);
            }
            String facebook = getConfigOrDefault("wyFacebookLoginImUrl",SdkConfig.facebookLoginImageUrl);
            if(!TextUtils.isEmpty(facebook)){
                ImageLoader.load(facebook,facebookLoginIcon);
            }else {
                facebookLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_os_facebook", "drawable"));
            }

            if(!TextUtils.isEmpty(SdkConfig.facebookLoginText)){
                facebookLoginText.setText(SdkConfig.facebookLoginText);
            }else {
                facebookLoginText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.facebookLoginTextColor)){
                facebookLoginText.setTextColor(ResourceUtils.parseColor(SdkConfig.facebookLoginTextColor));
            }else {
                ViewUtils.applyTheme(facebookLoginText);
            }
        }else {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        //line登录
        if(SdkConfig.lineLoginEnabled){
            if(lineLoginLayout.getVisibility()!=View.VISIBLE){
                lineLoginLayout.setVisibility(View.VISIBLE);
            }
            String line = getConfigOrDefault("wyLineLoginImUrl",SdkConfig.lineLoginImageUrl);
            if(!TextUtils.isEmpty(line)){
                ImageLoader.load(line,lineLoginIcon);
            }else {
                lineLoginIcon.setImageResource(ResourceUtils.getResId("wy_iv_os_line", "drawable"));
            }

            if(!TextUtils.isEmpty(SdkConfig.lineLoginText)){
                lineLoginText.setText(SdkConfig.lineLoginText);
            }else {
                lineLoginText.setText("");
            }

            if(!TextUtils.isEmpty(SdkConfig.lineLoginTextColor)){
                lineLoginText.setTextColor(ResourceUtils.parseColor(SdkConfig.lineLoginTextColor));
            }else {
                ViewUtils.applyTheme(lineLoginText);
            }
        }else {
            lineLoginLayout.setVisibility(View.GONE);
        }

        // Background and theme are applied to the root and the footer texts whichever entries are
        // enabled.
        ViewUtils.applyBackground(rootLayout);
        ViewUtils.applyTheme(privacySelectText);
        ViewUtils.applyTheme(agreementSelectText);
        ViewUtils.applyTheme(forgetPwdContactText);
        //配置了游客登录且需要自动游客登录时，隐藏界面直接游客登录
         if (SdkConfig.guestLoginEnabled
                 &&SdkConfig.autoGuestLogin) {
            rootLayout.setVisibility(View.GONE);
            presenter.visitorLogin();
            SdkConfig.autoGuestLogin = false;
        }
        //来自api的账号登录，直接进入账号登录
        if(!TextUtils.isEmpty(apiAccountLogin) && apiAccountLogin.equals("5")){
            handleLoginClick("wy_account_login_iv");
        }
    }

    /**
     * Resolves a URL with the SdkConfig value first, then the string stored under key in SpUtils,
     * then empty. For example, an empty SdkConfig.logoImageUrl with a URL stored under
     * "wyLogoImUrl" returns the stored URL. When both are empty it returns "", and the caller
     * falls back to a bundled drawable or the text title.
     */
    private String getConfigOrDefault(String key, String imUrl) {
        if(TextUtils.isEmpty(imUrl)){
            if(!TextUtils.isEmpty(SpUtils.getInstance().getString(key))){
                imUrl = SpUtils.getInstance().getString(key);
            }else {
                imUrl = "";
            }
        }
        return imUrl;
    }

    //展示隐私协议或用户协议
    private void showUserAgreement(boolean isUserPrivacy){
        // One agreement fragment shows either document: isUserPrivacy true picks the privacy
        // policy and false the user agreement. It is shown in the wy_base_fragment container.
        Fragment fragment = UserAgreementFragment.newInstance();

        Bundle args = new Bundle();
        args.putBoolean("isUserPrivacy", isUserPrivacy);
        fragment.setArguments(args);

        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    /**
     * Single entry point for every login icon, also used for the API-driven account jump. An
     * unticked privacy box shakes the checkbox row five times and shows a toast without starting
     * anything. A tap that ResourceUtils.isFastClick reports as too quick is dropped.
     */
    private void handleLoginClick(String viewId){
        if (!isPrivacySelected){
            privacySelectLayout.startAnimation(createShakeAnimation(5));
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResId("wy_please_check_agreement","string")));
            return;
        }
        if (ResourceUtils.isFastClick()) {
            return;
        }
        // The view id name is mapped to an index and then dispatched. A name matching no case
        // leaves the index at -1 and nothing runs, and index 3 is accepted but does nothing.
        int index = -1;
        switch (viewId){
            case "wy_visitor_login_iv":
                index = 0;
                break;
            case "wy_account_login_iv":
                index = 1;
                break;
            case "wy_mobile_login_iv":
                index = 2;
                break;
            case "wy_have_account_login_tv":
                index = 3;
                break;
            case "wy_facebook_iv":
                index = 4;
                break;
            case "wy_line_iv":
                index = 5;
                break;
            case "wy_google_iv":
                index = 6;
                break;
        }


        switch (index) {
            case 0:
                presenter.visitorLogin();
                break;
            case 1:
                presenter.accountLogin();
                break;
            case 2:
                presenter.mobileLogin();
                break;
            case 3:
                //已有账号
                break;
            case 4:
                //facebook
                FacebookHelper.logOutFacebook();
                facebookButton.performClick();
                break;
            case 5:
                //line
                try {
                    // Request code 1 is what onActivityResult checks to read the result as a LINE
                    // login. Only the profile scope is requested, and any exception while building
                    // or starting the intent is only logged.
                    Intent lineIntent = LineLoginApi.getLoginIntent(ResourceUtils.getContext(), lineAppId,
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build());
                    startActivityForResult(lineIntent, 1);
                } catch (Exception e) {
                    LogUtils.log(e.toString());
                }
                break;
            case 6:
                //google
                startGoogleLogin();
                break;
        }
        // Reached only when the box is ticked and the click was not throttled, so the value stored
        // here is always true.
        SpUtils.getInstance().putBoolean("isSelectUserPrivacy", isPrivacySelected);
    }

    /**
     * Creates the fragment with no arguments. Callers that want the switch-account or API
     * account-login behaviour must attach those arguments themselves.
     */
    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    private void showForgetPwd() {
        // The forgot-password fragment gets this fragment as its target and is shown in the shared
        // wy_base_fragment container.
        Fragment fragment = ForgetPwdFragment.newInstance();
        fragment.setTargetFragment( this, 1);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        // The presenter set here is used by onCreateView, the auto guest path in initViews,
        // handleLoginClick and showVisitorLogin, so it must be set before the view is created.
        this.presenter = presenter;
    }

    @Override
    public void showAccountLogin(boolean isLoginView) {
        // Builds the account fragment with the login-or-register flag, stored under a key read
        // from a string resource, and forwards the API account-login marker only when it equals
        // "5". The presenter is built from the fragment and model without keeping a reference
        // here.
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view","string")), isLoginView);
        if(!TextUtils.isEmpty(apiAccountLogin) && apiAccountLogin.equals("5")){
            args.putString("isApiAccountLogin",apiAccountLogin);
        }
        fragment.setArguments(args);
        WyAccountModel model = new WyAccountModel();
        new WyAccountPresenter(fragment, model);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void showVisitorLogin() {
        // Scans the presenter's saved accounts and keeps the last one whose login type equals the
        // visitor type string. If one is found, it is saved as the current login info and passed
        // to the fragment under the account-info key; otherwise no arguments are set here.
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        UserInfo info = null;
        for (UserInfo userInfo : presenter.getAccounts()) {
            //游客，转对应游客账号
            if (userInfo.getLoginType().equals(
                    ResourceUtils.getString(
                            ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
                info = userInfo;
            }
        }
        if (info != null && info.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
            ResourceUtils.saveLoginInfo(null, info);
            Bundle args = new Bundle();
            args.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
            fragment.setArguments(args);
        }

        VisitorModel model = new VisitorModel();
        new VisitorPresenter(fragment, model);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void showPhoneLogin() {
        // Wires the phone login fragment to a new model through a new presenter and shows it in
        // the shared container without setting arguments.
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        PhoneLoginModelImpl phoneLoginModel = new PhoneLoginModelImpl();
        new PhoneLoginPresenterImpl(phoneLoginFragment, phoneLoginModel);
        FragmentUtils.showFragment(getFragmentManager(), phoneLoginFragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // backIcon comes from BaseFragment and is shown when switching accounts. The flag is
        // cleared only if the icon exists, so a null icon leaves isSwitchAccount true.
        Bundle args = getArguments();
        if (args != null) {
            isSwitchAccount = args.getBoolean("isSwitchAccount");
            if (isSwitchAccount) {
                if (backIcon != null) {
                    backIcon.setVisibility(View.VISIBLE);
                    isSwitchAccount = false;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first, which is how the LoginButton
        // callback from initViews receives its outcome. Only results with request code 1 are then
        // read as a LINE login.
        LogUtils.log("requestCode is " + requestCode + " resultCode is " + resultCode + "data is " + data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // On success, the LINE user id and access token go to FusionAdTrackingManager.login
            // with the LINE app id. Cancel and any other response code log the outcome and notify
            // the host listener, if set, with the plain wy_login_fail text.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    String displayName = result.getLineProfile().getDisplayName();
                    String statusMessage = result.getLineProfile().getStatusMessage();
                    String userId = result.getLineProfile().getUserId();
                    String pictureUrl = result.getLineProfile().getPictureUrl().toString();
                    FusionAdTrackingManager.getInstance().login(getActivity(),"line",lineAppId,userId,accessToken);
                    break;
                case CANCEL:
                    LogUtils.log("LINE Login Canceled by user.");
                    if (WyMiddle.sLoginCallbackListener != null){
                        String error = ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail","string"));
                        WyMiddle.sLoginCallbackListener.onFail(error);
                    }
                    break;
                default:
                    LogUtils.log("Login FAILED!");
                    LogUtils.log(result.getErrorData().toString());
                    if (WyMiddle.sLoginCallbackListener != null){
                        String error = ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail","string"));
                        WyMiddle.sLoginCallbackListener.onFail(error);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        //游客登录
        if(view.getId() == ResourceUtils.getResId("wy_visitor_login_iv","id")){
            handleLoginClick("wy_visitor_login_iv");
            return;
        }

        if(view.getId()  == ResourceUtils.getResId("wy_account_login_iv","id")){
            handleLoginClick("wy_account_login_iv");
            return;
        }

        if(view.getId() == ResourceUtils.getResId("wy_mobile_login_iv","id")){
            handleLoginClick("wy_mobile_login_iv");
            return;
        }
        if (view.getId() == ResourceUtils.getResId("wy_forget_pwd_contact_customer", "id")) {
            showForgetPwd();
            return;
        }

        //facebook
        if(view.getId() ==  ResourceUtils.getResId("wy_facebook_iv","id")){
            handleLoginClick("wy_facebook_iv");
            return;
        }

        //line
        if(view.getId() ==  ResourceUtils.getResId("wy_line_iv","id")){
            handleLoginClick("wy_line_iv");
            return;
        }

        //google
        if(view.getId() ==  ResourceUtils.getResId("wy_google_iv","id")){
            handleLoginClick("wy_google_iv");
            return;
        }

        //切换隐私协议勾选状态
        if (view.getId() == ResourceUtils.getResId("wy_user_privacy_select_iv", "id")
                || view.getId() == ResourceUtils.getResId("wy_user_agreement_select_hit_tv", "id")) {
            if (!isPrivacySelected) {
                privacySelectIcon.setImageResource(ResourceUtils.getResId("wy_iv_select_true", "drawable"));
            } else {
                privacySelectIcon.setImageResource(ResourceUtils.getResId("wy_iv_select_false", "drawable"));
            }
            isPrivacySelected = !isPrivacySelected;
            return;
        }

        // The privacy text opens the privacy policy and the agreement text opens the user
        // agreement; neither changes the checkbox.
        if (view.getId() == ResourceUtils.getResId("wy_user_privacy_select_tv", "id")) {
            showUserAgreement(true);
            return;
        }

        if (view.getId() == ResourceUtils.getResId("wy_user_agreement_select_tv", "id")) {
            showUserAgreement(false);
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the CallbackManager and the isApiAccountLogin argument must be read
        // before initViews, which registers the Facebook callback and checks that argument.
        callbackManager = (CallbackManager) presenter.getCallbackManager();
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_first_login", "layout"), container, false);
        rootView.setOnTouchListener(this);
        Bundle args = getArguments();
        if (args != null) {
            apiAccountLogin = args.getString("isApiAccountLogin");
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the root view on every resume so its key listener receives key events. The
        // listener returns true only for the release of the back key, consuming it, and leaves the
        // back key's press event unhandled.
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
    }

    /**
     * 调转google
     */
    public void startGoogleLogin() {
        // Opens the Google sign-in activity, passing GoogleLoginActivity.requestLogin both as an
        // extra and as the request code.
        Intent intent = new Intent(getActivity(), GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.requestLogin);
        startActivityForResult(intent, GoogleLoginActivity.requestLogin);
    }
}
