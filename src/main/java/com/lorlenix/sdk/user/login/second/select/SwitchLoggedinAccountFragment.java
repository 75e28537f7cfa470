/*
 * Shows one saved account, taken from the arguments, with a login button, and lets the user pick
 * or remove other saved accounts from a drop-down popup. Loading, removal and login go through
 * SwitchAccountPresenter, which must be set with setPresenter before any tap. Results come back
 * through the SwitchAccountView methods; for example, showAccounts builds and opens the popup.
 * Login runs after a delay taken from a resource and uses whatever accountInfo holds at that
 * moment. An apiLoginType of "5" from the arguments shows the close button and sends "other login"
 * to the account register-or-login screen instead of the first-login screen.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.DefaultItemAnimator;
import android.wanyugame.v7.widget.LinearLayoutManager;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.DividerItemDecoration;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModel;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenterImpl;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountModel;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountPresenter;
import com.lorlenix.sdk.user.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.sdk.utils.DeviceUtils;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

import java.util.List;

public class SwitchLoggedinAccountFragment extends BaseFragment implements SwitchAccountView, View.OnClickListener {

    private PopupWindow popup;
    private LinearLayout switchLayout;
    private RecyclerView accountList;
    private TextView accountText;
    private ImageView typeIcon;
    private ImageView closeButton;
    private Button loginButton;
    private TextView otherLoginText;
    private LinearLayout rootLayout;
    private ImageView logoImage;
    private TextView titleText;
    /**
     * Read from the isApiAccountLogin argument in onCreate, where it can become null, so every
     * check calls TextUtils.isEmpty first. Only the value "5" changes behavior.
     */
    private String apiLoginType = "";

    private SwitchAccountPresenter presenter;
    /**
     * Recreated on each showAccounts call; the removal callback uses it to refresh the list.
     */
    private AccountAdapter adapter;
    /**
     * The account shown and used for login. It is set from the arguments, then changed by a
     * selection or a removal in the popup.
     */
    private UserInfo accountInfo;

    /**
     * Posted to the handler by startLogin and run after the delay. It reads accountInfo at run
     * time, so an account picked during the delay is the one logged in. With no account, it shows
     * the failure toast and hides loading through showLoginError.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (accountInfo != null) {
                presenter.doLogin(getActivity(), accountInfo);
            } else {
                showMsg(ResourceUtils
                        .getString(ResourceUtils.getIdentifier("wy_login_fail", "string")));

                showLoginError();
            }
        }
    };

    /**
     * Does nothing when accountInfo is null. Otherwise the name is set first; an unknown type then
     * hits the final else and returns before setImageResource, so the new name appears next to the
     * previous icon. The phone verification code type maps to the same icon as the default, but
     * unlike an unknown type it does reach setImageResource.
     */
    private void updateAccountView() {
        if (accountInfo != null) {
            accountText.setText(accountInfo.getAccount());
            String type = accountInfo.getLoginType();
            int iconResourceId = ResourceUtils.getIdentifier("wy_iv_phone_login_small", "drawable");

            if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_visitor", "string")).equals(type)) {
                iconResourceId = ResourceUtils.getIdentifier("wy_iv_visitor_login_small", "drawable");
            } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_wk_account", "string")).equals(type)) {
                iconResourceId = ResourceUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable");
            } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_fb", "string")).equals(type)) {
                iconResourceId = ResourceUtils.getIdentifier("wy_iv_os_facebook", "drawable");
            } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_line", "string")).equals(type)) {
                iconResourceId = ResourceUtils.getIdentifier("wy_iv_os_line", "drawable");
            } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_phone_verification_code", "string")).equals(type)) {
                iconResourceId = ResourceUtils.getIdentifier("wy_iv_phone_login_small", "drawable");
            } else {
                return;
            }
            typeIcon.setImageResource(iconResourceId);
        }
    }

    /**
     * Looks up the views by resource name, sends their clicks to this fragment, and chooses
     * between logo and title and whether the close button shows. It runs from onCreateView, after
     * onCreate has read apiLoginType.
     */
    private void initViews(View rootView) {
        switchLayout = rootView.findViewById(ResourceUtils.getIdentifier("wy_switch_account_ll", "id"));
        accountText = rootView.findViewById(ResourceUtils.getIdentifier("xx_account_tv", "id"));
        typeIcon = rootView.findViewById(ResourceUtils.getIdentifier("wy_account_type_icon_iv", "id"));
        otherLoginText = rootView.findViewById(ResourceUtils.getIdentifier("wy_other_login_way_iv", "id"));
        loginButton = rootView.findViewById(ResourceUtils.getIdentifier("wy_login_btn", "id"));
        rootLayout = rootView.findViewById(ResourceUtils.getIdentifier("wy_fragment_switch_loggedin_account_ly", "id"));
        logoImage = rootView.findViewById(ResourceUtils.getIdentifier("wy_logo_iv", "id"));
        titleText = rootView.findViewById(ResourceUtils.getIdentifier("wy_title_tv", "id"));
        closeButton = rootView.findViewById(ResourceUtils.getIdentifier("wy_close_btn", "id"));

        switchLayout.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleText.setText(DeviceUtils.getAppName());


        // A logo URL from SdkConfig takes priority; otherwise the one stored under wyLogoImUrl is
        // used. An empty result shows the app name instead of the logo.
        String logoImUrl = getConfigValue("wyLogoImUrl", SdkConfig.logoImageUrl);
        if (!TextUtils.isEmpty(logoImUrl)) {
            logoImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader.load(logoImUrl, logoImage);
        } else {
            logoImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewUtils.adaptView(titleText);
        }

        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(typeIcon);
        ViewUtils.adaptView(loginButton);
        ViewUtils.adaptView(otherLoginText);

        // Visibility is set in both branches, so the layout's default does not matter.
        if (!TextUtils.isEmpty(apiLoginType) && apiLoginType.equals("5")) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns value unless it is null or empty; then the stored preference under key, or "" when
     * that is empty too. For example, value null with a stored URL under key returns that URL, and
     * value null with nothing stored returns "".
     */
    private String getConfigValue(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                value = SpUtils.getInstance().getString(key);
            } else {
                value = "";
            }
        }
        return value;
    }


    /**
     * The loading view appears before the delay starts. loginRunnable fires after the
     * wy_delayed_login_duration integer resource, counted in milliseconds as postDelayed takes it.
     */
    private void startLogin() {
        showLoading();
        handler.postDelayed(loginRunnable,
                ResourceUtils.getInteger(ResourceUtils.getIdentifier("wy_delayed_login_duration", "integer")));
    }

    /**
     * Until the popup exists, a tap asks the presenter to load accounts instead of toggling. Once
     * the popup is built, the same popup is shown or dismissed, at the same anchor and offset that
     * showAccounts uses.
     */
    private void togglePopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.showAsDropDown(switchLayout, 0,
                        (int) ResourceUtils
                                .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_interval", "dimen")));
            }
        } else {
            presenter.loadAccounts();
        }
    }

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    @Override
    public void closeView() {
        WyMiddle.removeLoginView();
    }

    /**
     * Adds the bind-phone screen over wy_base_fragment and passes the account and the real-name
     * action string under keys read from string resources.
     */
    @Override
    public void openBindPhone(UserInfo userInfo, String realNameAction) {
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_account_info", "string")), userInfo);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_real_name_action", "string")), realNameAction);
        fragment.setArguments(bundle);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getIdentifier("wy_base_fragment", "id"));
    }

    /**
     * Passes the account and the coerce flag under the keys RealNameFragment reads in
     * onCreateView, where the flag decides whether its close button is hidden.
     */
    @Override
    public void openRealName(UserInfo userInfo, boolean isCoerce) {
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_account_info", "string")), userInfo);
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getIdentifier("wy_base_fragment", "id"));
    }


    /**
     * Must be called before any tap or login run, since those paths use presenter without a null
     * check.
     */
    @Override
    public void setPresenter(SwitchAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(final List<UserInfo> accounts) {
        adapter = new AccountAdapter(accounts, new AccountAdapter.AccountItemListener() {
            @Override
            public void onAccountSelected(int position) {
                // A selection only changes the shown account and closes the popup; nothing is
                // logged in until the login button is tapped.
                accountInfo = accounts.get(position);
                updateAccountView();
                dismissPopup();
            }

            @Override
            public void onAccountRemoved(int position) {
                // The removed item is read before removal. This local shadows the field, so the
                // field is reached through SwitchLoggedinAccountFragment.this.
                final UserInfo accountInfo = accounts.get(position);
                accounts.remove(position);
                // A full refresh rebinds every row, so the positions the adapter's click listeners
                // captured match the shortened list.
                adapter.notifyDataSetChanged();

                // The shown account is replaced only when it is the one removed.
                if (accounts.size() > 0 && SwitchLoggedinAccountFragment.this.accountInfo != null
                        && TextUtils.equals(accountInfo.getUid(), SwitchLoggedinAccountFragment.this.accountInfo.getUid())) {
                    // For example, removing the shown account from [A, B, C] leaves [B, C] and
                    // shows B. If the list became empty, the shown account stays as it was.
                    SwitchLoggedinAccountFragment.this.accountInfo = accounts.get(0);
                    updateAccountView();
                }
                // The stored record is deleted by uid after the list is updated, whether or not it
                // was the shown account.
                presenter.removeAccount(accountInfo.getUid());
            }
        });

        accountList = new RecyclerView(ResourceUtils.getContext());
        accountList.setBackgroundResource(ResourceUtils.getIdentifier("wy_shape_popup_window", "drawable"));
        // The same padding dimension is used on all four sides.
        accountList.setPadding(
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_padding", "dimen")),
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_padding", "dimen")),
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_padding", "dimen")),
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_padding", "dimen")));
        accountList.setLayoutManager(new LinearLayoutManager(ResourceUtils.getContext()));
        accountList.setAdapter(adapter);
        accountList.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                LinearLayout.VERTICAL);
        dividerItemDecoration.setDividerSize(1);
        dividerItemDecoration.setDividerColor(0xffdddddd);
        accountList.addItemDecoration(dividerItemDecoration);

        // Width comes from a dimension resource; height wraps the list.
        popup = new PopupWindow(accountList,
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_dialog_inside_width", "dimen")),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(switchLayout, 0,
                (int) ResourceUtils
                        .getDimension(ResourceUtils.getIdentifier("wy_switch_account_down_interval", "dimen")));

    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showLoginError() {
        hideLoading();
    }

    /**
     * Opens the account register-or-login screen in login mode, passing wkAccount under its
     * resource key. In API mode ("5") it also passes isApiAccountLogin and isSwitchAccount. The
     * new presenter is built with the fragment and a model, and no reference to it is kept here.
     */
    public void openRegisterOrLogin(String wkAccount) {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_is_login_view", "string")), true);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_wk_account", "string")), wkAccount);
        if (!TextUtils.isEmpty(apiLoginType) && apiLoginType.equals("5")) {
            bundle.putString("isApiAccountLogin", apiLoginType);
            bundle.putBoolean("isSwitchAccount", true);
        }
        fragment.setArguments(bundle);
        WyAccountModel model = new WyAccountModel();
        new WyAccountPresenter(fragment, model);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getIdentifier("wy_base_fragment", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views updateAccountView writes to exist and accountInfo
        // has already been read in onCreate.
        super.onActivityCreated(savedInstanceState);
        updateAccountView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdentifier("wy_switch_account_ll", "id")) {
            togglePopup();
        } else if (v.getId() == ResourceUtils.getIdentifier("wy_other_login_way_iv", "id")) {
            // In API mode, the other login way is the account screen with an empty account.
            if (!TextUtils.isEmpty(apiLoginType) && apiLoginType.equals("5")) {
                openRegisterOrLogin("");
            } else {
                openFirstLogin();
            }
        } else if (v.getId() == ResourceUtils.getIdentifier("wy_login_btn", "id")) {
            startLogin();
        } else if (v.getId() == ResourceUtils.getIdentifier("wy_close_btn", "id")) {
            // Same effect as closeView: the whole login view is removed.
            WyMiddle.removeLoginView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, since initViews depends on apiLoginType.
        final Bundle args = getArguments();
        if (args != null) {
            accountInfo = args.getParcelable(ResourceUtils.getString(ResourceUtils.getIdentifier("wy_key_account_info", "string")));
            // Bundle.getString returns null when the key is absent, replacing the empty default.
            apiLoginType = args.getString("isApiAccountLogin");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getIdentifier("wy_fragment_switch_loggedin_account", "layout"), container, false);
        rootView.setOnTouchListener(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A shown popup is closed along with the view, since it is anchored to switchLayout.
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // The view must hold focus for the key listener below to receive the back key.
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
     * Adds the first-login screen over wy_base_fragment with isSwitchAccount set, built with a new
     * model and presenter.
     */
    public void openFirstLogin() {
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSwitchAccount", true);
        fragment.setArguments(bundle);
        FirstLoginModel model = new FirstLoginModel();
        new FirstLoginPresenterImpl(fragment, model);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getIdentifier("wy_base_fragment", "id"));
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
