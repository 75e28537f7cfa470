/*
 * Asks a freshly logged-in user whether to bind a phone before play starts. onCreate reads the
 * account info and the realNameAction string from the arguments. onCreateView builds the page and,
 * when the action contains "mobile_must", opens the bind page at once. The bind button opens
 * BindPhoneFragment with its own presenter and data source, and the continue button routes on
 * realNameAction to the real-name page or to the end of login. The no-remind toggle flips a flag
 * that onDestroy writes to SpUtils, and back-key releases on the root view are consumed while the
 * page is resumed.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ViewUtils;

/**
 * 询问是否绑定手机的界面
 */

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

  private RelativeLayout bindPhoneLayout;
  private TextView bindPhoneButton;
  private LinearLayout noRemindLayout;
  private ImageView noRemindImage;
  private TextView continueLoginButton;
  /**
   * Starts false and is forced back to false in onActivityCreated; only toggleNoRemindAgain flips
   * it, and onDestroy saves whatever value it holds at that moment.
   */
  private boolean noRemindAgain = false;
  private UserInfo accountInfo;//登录成功返回的用户信息
  /**
   * Routing key taken from the login arguments, e.g. "mobile&real_name"; it stays null when the
   * fragment was created without arguments.
   */
  private String realNameAction;

  private void initViews(View rootView) {
    bindPhoneLayout = rootView.findViewById(ResourceUtils.getResourceId("wy_bind_phone_rl", "id"));
    noRemindImage = rootView.findViewById(ResourceUtils.getResourceId("wy_no_remind_again_iv", "id"));
    bindPhoneButton = rootView.findViewById(ResourceUtils.getResourceId("wy_bind_phone_btn", "id"));
    continueLoginButton = rootView.findViewById(
        ResourceUtils.getResourceId("wy_continue_login_btn", "id"));
    noRemindLayout = rootView.findViewById(ResourceUtils.getResourceId("wy_no_remind_again_ll", "id"));
    bindPhoneButton.setOnClickListener(this);
    continueLoginButton.setOnClickListener(this);
    noRemindLayout.setOnClickListener(this);
    //必须绑定手机时直接弹出绑定手机界面
    if (realNameAction.contains("mobile_must")) {
      showBindPhone();
    }
    ViewUtils.applyLayoutStyle(bindPhoneLayout);
    ViewUtils.applyButtonStyle(continueLoginButton);
    ViewUtils.applyButtonStyle(bindPhoneButton);
  }

  /**
   * 进入绑定手机 界面
   */
  private void showBindPhone() {
    // The bind page gets the same account info and action under the same resource-string keys this
    // page read them from, so it can apply the same routing after binding.
    BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
    Bundle bundle = new Bundle();
    bundle.putParcelable(
        ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
    bundle.putString(
        ResourceUtils.getString(ResourceUtils.getResourceId("wy_real_name_action", "string")), realNameAction);
    bindPhoneFragment.setArguments(bundle);
    PhoneBindDataSourceImpl dataSource = new PhoneBindDataSourceImpl();
    // The presenter constructor calls setPresenter on the fragment, so the fragment holds the
    // presenter and the reference returned here need not be kept.
    new BindPhonePresenterImpl(bindPhoneFragment, dataSource);
    FragmentUtils.showFragment(getFragmentManager(), bindPhoneFragment,
        ResourceUtils.getResourceId("wy_base_fragment", "id"));
  }

  private void toggleNoRemindAgain() {
    // Each call inverts the flag and swaps the checkbox image to match, so repeated taps alternate
    // between the selected and unselected drawables.
    if (noRemindAgain) {
      noRemindAgain = false;
      noRemindImage.setImageResource(ResourceUtils.getResourceId("wy_iv_select_false", "drawable"));
    } else {
      noRemindAgain = true;
      noRemindImage.setImageResource(ResourceUtils.getResourceId("wy_iv_select_true", "drawable"));
    }
  }

  private void handleContinueLogin() {
    // Null or empty is handled before the switch because switching on a null String throws
    // NullPointerException; both cases simply end login.
    if (realNameAction == null || realNameAction.equals("")) {
      finishLogin();
      return;
    }
    // Only "mobile&real_name" (isCoerce false) and "mobile&real_name_must" (isCoerce true) open
    // RealNameFragment; "mobile" and every other value end login.
    switch (realNameAction) {
      case "mobile":
        finishLogin();
        break;
      case "mobile&real_name":  //继续 则显示实名
        showRealName(accountInfo, false);
        break;
      case "mobile&real_name_must":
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
  }

  /**
   * 进入 实名认证界面
   */
  public void showRealName(UserInfo accountInfo, boolean isCoerce) {
    // The real-name page receives the account info and the isCoerce flag, not the action string.
    Fragment realNameFragment = new RealNameFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(
        ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
    bundle.putBoolean(
        ResourceUtils.getString(ResourceUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
    realNameFragment.setArguments(bundle);
    FragmentUtils.showFragment(getFragmentManager(), realNameFragment,
        ResourceUtils.getResourceId("wy_base_fragment", "id"));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The flag and the checkbox image are reset together so the page opens unchecked, whatever
    // value was saved on an earlier visit.
    this.noRemindAgain = false;
    noRemindImage.setImageResource(ResourceUtils.getResourceId("wy_iv_select_false", "drawable"));
  }

  @Override
  public void onClick(View v) {
    // View ids are resolved by resource name on each click; a view matching none of the three
    // branches is ignored.
    if (v.getId() == ResourceUtils.getResourceId("wy_bind_phone_btn", "id")) {//绑定手机
      showBindPhone();
    } else if (v.getId()
        == ResourceUtils.getResourceId("wy_continue_login_btn", "id")) {  //继续登录
      handleContinueLogin();
    } else if (v.getId() == ResourceUtils.getResourceId("wy_no_remind_again_ll", "id")) {   //不再提醒
      toggleNoRemindAgain();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      accountInfo = getArguments()
          .getParcelable(
              ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_account_info", "string")));
      realNameAction = getArguments()
          .getString(
              ResourceUtils.getString(ResourceUtils.getResourceId("wy_real_name_action", "string")));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater
        .inflate(ResourceUtils.getResourceId("wy_fragment_ask_bind_phone", "layout"), container, false);
    root.setOnTouchListener(this);
    // initViews reads realNameAction, so onCreate must already have filled it; Android calls
    // onCreate before onCreateView.
    initViews(root);
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //记录不再提醒到设备上
    SpUtils.getInstance().putBoolean(
        ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_no_remind_again", "string")),
        noRemindAgain);
    // The timestamp is written only when the box is checked; an unchecked box stores false under
    // the flag key and leaves any earlier timestamp untouched.
    if (noRemindAgain) {
      SpUtils.getInstance().put("key_no_remind_again_time", System.currentTimeMillis());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The root must be focusable and hold focus for its key listener to receive key events at all.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true for the back-key release marks that event handled; every other key event,
        // the back-key press included, returns false and keeps its default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }
        return false;
      }
    });
  }
}
