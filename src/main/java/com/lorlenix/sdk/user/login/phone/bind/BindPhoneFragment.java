/*
 * Lets the user pick a country code, enter a phone number and an SMS code, and bind the phone to
 * the logged-in account. The page is a passive view for BindPhonePresenter: it exposes its inputs
 * through the BindPhoneView getters and forwards button taps to the presenter. The presenter calls
 * back to start the resend countdown, show toasts and report a successful bind. After a bind, or
 * when the close button is tapped, navigateAfterBind uses realNameAction to open the real-name
 * page or finish login. The presenter must be set through setPresenter before any button is
 * tapped, and the countdown is cancelled when the page is destroyed.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.ui.floatball.FloatBallSidebarFrameLayout;
import com.lorlenix.sdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.CountryCodes;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

public class BindPhoneFragment extends BaseFragment
    implements BindPhoneView, View.OnClickListener {

  /**
   * Set by BindPhonePresenterImpl's constructor through setPresenter; onClick uses it without a
   * null check.
   */
  private BindPhonePresenter presenter;
  private EditText phoneEditText;
  private EditText codeEditText;
  private Button sendCodeButton;
  private Button finishButton;
  private ImageView closeButton;
  private ImageView backButton;
  private View splitLine;
  private TextView titleText;
  private LinearLayout rootLayout;
  private UserInfo accountInfo;
  private String realNameAction;
  private Spinner countrySpinner;
  private ArrayAdapter<String> countryAdapter;
  /**
   * Created anew by each startCountDown call; only the latest timer is held here and cancelled in
   * onDestroy.
   */
  private CountDownTimer countDownTimer;

  /**
   * Undoes startCountDown once the timer ends: re-enables the button, restores the saved width,
   * the blue background and white text, switches the label to the re-get text and hides the split
   * line again.
   */
  private void resetSendCodeButton(final int sendCodeButtonWidth) {
    sendCodeButton.setEnabled(true);
    ((LinearLayout.LayoutParams) sendCodeButton.getLayoutParams()).width = sendCodeButtonWidth;
    sendCodeButton.setBackground(
        ResourceUtils.getContext().getResources()
            .getDrawable(ResourceUtils.getResourceId("wy_shape_btn_blue_bg", "drawable")));
    ViewUtils.applyButtonStyle(sendCodeButton);
    sendCodeButton.setTextColor(Color.WHITE);
    // requestLayout is needed because the width was changed by editing the existing LayoutParams
    // object in place.
    sendCodeButton.requestLayout();
    sendCodeButton
        .setText(ResourceUtils.getString(
            ResourceUtils.getResourceId("wy_re_get_verification_code", "string")));
    splitLine.setVisibility(View.GONE);
  }

  private void initViews(View rootView) {
    titleText = rootView.findViewById(ResourceUtils.getResourceId("wy_title_tv", "id"));
    sendCodeButton = rootView
        .findViewById(ResourceUtils.getResourceId("wy_get_verification_code_btn", "id"));
    finishButton = rootView.findViewById(ResourceUtils.getResourceId("wy_finish_btn", "id"));
    splitLine = rootView.findViewById(ResourceUtils.getResourceId("wy_split_line_view", "id"));
    closeButton = rootView.findViewById(ResourceUtils.getResourceId("wy_close_bing_phone_iv", "id"));
    phoneEditText = rootView.findViewById(ResourceUtils.getResourceId("wy_phone_num_et", "id"));
    codeEditText = rootView.findViewById(ResourceUtils.getResourceId("wy_verification_code_et", "id"));
    rootLayout = rootView.findViewById(ResourceUtils.getResourceId("wy_fragment_bind_phone_ly", "id"));
    ImageView logoImage = rootView.findViewById(ResourceUtils.getResourceId("wy_logo_iv", "id"));
    countrySpinner = rootView.findViewById(ResourceUtils.getResourceId("wy_phone_spinner", "id"));
    // Preselects the spinner entry that contains SdkConfig.countryCode. The loop has no break, so
    // the last matching entry wins; e.g. if entries 3 and 7 both contain the code, position 7 is
    // chosen. An empty code or no match leaves position 0.
    String[] countries = CountryCodes.COUNTRIES;
    String curCountryCode = SdkConfig.countryCode;
    int selectedPosition = 0;
    if (!TextUtils.isEmpty(curCountryCode)) {
      for (int i = 0; i < countries.length; i++) {
        if (countries[i].contains(curCountryCode)) {
          selectedPosition = i;
        }
      }
    }
    countryAdapter = new ArrayAdapter<String>(getActivity(),
        ResourceUtils.getResourceId("wy_item_spinner_item", "layout"), countries);
    countryAdapter.setDropDownViewResource(
        ResourceUtils.getResourceId("wy_item_dropdown_style", "layout"));
    countrySpinner.setAdapter(countryAdapter);
    // The listener's callbacks are empty; the current selection is read on demand by
    // getCountryCode and getPhoneNumber.
    countrySpinner.setOnItemSelectedListener(new CountrySelectListener());
    countrySpinner.setSelection(selectedPosition);

    finishButton.setOnClickListener(this);
    sendCodeButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    MarqueTextView.setupEditText(codeEditText);
    //必须绑定手机时隐藏关闭按钮
    if (realNameAction.contains("mobile_must")) {
      closeButton.setVisibility(View.GONE);
    }
    // The back button is looked up after the others and may be null if the layout lacks that id,
    // which onActivityCreated checks before hiding it.
    backButton = rootView.findViewById(ResourceUtils.getResourceId("wy_back_iv", "id"));
    ViewUtils.applyLayoutStyle(rootLayout);
    ViewUtils.applyButtonStyle(sendCodeButton);
    ViewUtils.applyButtonStyle(finishButton);
  }

  public static BindPhoneFragment newInstance() {
    return new BindPhoneFragment();
  }

  /**
   * 绑定之后，用户根据 action进行不同操作
   */
  private void navigateAfterBind() {
    // Null or empty is checked first because a switch on a null String throws
    // NullPointerException; both cases end login.
    if (realNameAction == null || realNameAction.equals("")) {
      finishLogin();
      return;
    }
    // The real-name part alone decides isCoerce: actions ending in "real_name_must" pass true,
    // those ending in "real_name" pass false, whether or not the phone was mandatory. Every other
    // value, such as "mobile" or "mobile_must", finishes login.
    switch (realNameAction) {
      case "mobile&real_name":
        showRealName(accountInfo, false);
        break;
      case "mobile_must&real_name":
        showRealName(accountInfo, false);
        break;
      case "mobile&real_name_must":
        showRealName(accountInfo, true);
        break;
      case "mobile_must&real_name_must":
        showRealName(accountInfo, true);
        break;
      default:
        finishLogin();
        break;
    }
  }

  /**
   * 结束登录，游戏进入
   */
  public void finishLogin() {
    WyMiddle.removeLoginView();
    // Hiding the float ball depends on a static flag owned by FloatBallSidebarFrameLayout, so it
    // happens only if that flag is set when login ends.
    if (FloatBallSidebarFrameLayout.needHideFloatingView) {
      FloatingMagnetView.hide();  //隐藏悬浮球
    }
  }

  /** 进入 实名认证界面 */
  public void showRealName(UserInfo accountInfo, boolean isCoerce) {
    // Passes account info and isCoerce, not realNameAction, under the same keys the ask page uses.
    Fragment realNameFragment = new RealNameFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_account_info", "string")),
        accountInfo);
    bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
    realNameFragment.setArguments(bundle);
    FragmentUtils.showFragment(getFragmentManager(), realNameFragment,
        ResourceUtils.getResourceId("wy_base_fragment", "id"));
  }


  @Override
  public void setPresenter(BindPhonePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void startCountDown() {
    splitLine.setVisibility(View.VISIBLE);
    // The button stays disabled for the whole countdown, so no new code can be requested through
    // it until onFinish re-enables it.
    sendCodeButton.setEnabled(false);
    sendCodeButton.setTextColor(Color.BLACK);
    sendCodeButton.setBackgroundColor(Color.WHITE);
    sendCodeButton.setText(
        "" + ResourceUtils.getInteger(ResourceUtils.getResourceId("wy_sms_count_down", "integer")));
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
    // The current width is captured before being overwritten; the final copy lets the timer's
    // onFinish hand it to resetSendCodeButton.
    final int sendCodeButtonWidth = layoutParams.width;
    layoutParams.width = (int) ResourceUtils
        .getDimension(ResourceUtils.getResourceId("wy_count_down_width", "dimen"));
    sendCodeButton.requestLayout();
    // The total runs for the configured count of seconds times 1000 ms, ticking every 1000 ms;
    // onTick shows whole seconds left, since integer division truncates, e.g. 42500 ms remaining
    // displays 42.
    countDownTimer = new CountDownTimer(
        ResourceUtils.getInteger(ResourceUtils.getResourceId("wy_sms_count_down", "integer"))
            * 1000,
        1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        sendCodeButton.setText("" + millisUntilFinished / 1000);
      }

      @Override
      public void onFinish() {
        resetSendCodeButton(sendCodeButtonWidth);
      }
    };
    countDownTimer.start();
  }

  @Override
  public String getCountryCode() {
    // The code is taken as everything from the last '+' to the end of the selected entry, e.g. an
    // entry "Name +86" yields "+86".
    String countryWithCode = countrySpinner.getSelectedItem().toString();
    int index = countryWithCode.lastIndexOf("+");
    return countryWithCode.substring(index);
  }

  @Override
  public String getPhoneNumber() {
    String countryWithCode = countrySpinner.getSelectedItem().toString();
    int index = countryWithCode.lastIndexOf("+");
    // Glues the dialling code to the trimmed input, e.g. "+86" and " 12345 " give "+8612345"; the
    // presenter validates and sends this combined string.
    return countryWithCode.substring(index)
        + phoneEditText.getText().toString().trim();
  }

  @Override
  public String getVerificationCode() {
    return codeEditText.getText().toString().trim();
  }

  @Override
  public void onBindSuccess() {
    // Marks the phone as bound in a static flag on FloatBallSidebarFrameLayout before navigating
    // away.
    FloatBallSidebarFrameLayout.isPhoneBound = true;
    navigateAfterBind();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // setText with an int resolves it as a string resource id.
    titleText.setText(ResourceUtils.getResourceId("wy_bind_phone", "string"));
    if (backButton != null) {
      backButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ResourceUtils.getResourceId("wy_finish_btn", "id")) {
      // The uid comes from the login account info first, then from SdkConfig.uid; if both are
      // empty nothing is submitted and a parameter-error toast is shown.
      String uid = "";
      if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
        uid = accountInfo.getUid();
      } else if (!TextUtils.isEmpty(SdkConfig.uid)) {
        uid = SdkConfig.uid;
      }
      if (!TextUtils.isEmpty(uid)) {
        // The country code read here goes into the request, while the presenter reads it again
        // through getCountryCode for validation.
        presenter.submitBindPhone(getCountryCode(), uid);
      } else {
        showMsg(
            ResourceUtils
                .getString(ResourceUtils.getResourceId("wy_parameter_error", "string")));
      }
    } else if (v.getId() == ResourceUtils.getResourceId("wy_get_verification_code_btn", "id")) {
      presenter.sendVerificationCode();
    } else if (v.getId() == ResourceUtils.getResourceId("wy_close_bing_phone_iv", "id")
        || v.getId() == ResourceUtils.getResourceId("wy_phone_spinner", "id")) {
      // Closing skips binding but follows the same realNameAction routing as a successful bind.
      navigateAfterBind();//关闭绑定手机
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      accountInfo = getArguments().getParcelable(
          ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_account_info", "string")));
      realNameAction = getArguments().getString(
          ResourceUtils.getString(ResourceUtils.getResourceId("wy_real_name_action", "string")));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater
        .inflate(ResourceUtils.getResourceId("wy_fragment_bind_phone", "layout"), container, false);
    root.setOnTouchListener(this);
    // initViews reads realNameAction, which onCreate has already taken from the arguments.
    initViews(root);
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The countdown writes to this page's button, so it ends with the page.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Focus is required for the root's key listener to receive events.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back-key releases are marked handled; all other key events return false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Both callbacks are empty, so changing the selection changes no state here.
   */
  class CountrySelectListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  }

  @Override
  public void showMsg(String msg) {
    ToastUtils.show(msg);
  }
}
