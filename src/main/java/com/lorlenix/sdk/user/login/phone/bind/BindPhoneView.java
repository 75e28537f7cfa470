/*
 * Contract through which the presenter reads the page's inputs and drives its countdown, toasts
 * and post-bind navigation.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.sdk.base.BaseView;

public interface BindPhoneView extends BaseView<BindPhonePresenter> {

  /**
   * 开始倒计时
   */
  void startCountDown();

  /**
   * 获取国际码
   */
  String getCountryCode();

  /**
   * 获取手机号
   */
  String getPhoneNumber();

  /**
   * 验证码
   */
  String getVerificationCode();

  /**
   * 绑定成功
   */
  void onBindSuccess();

  void showMsg(String msg);
}
