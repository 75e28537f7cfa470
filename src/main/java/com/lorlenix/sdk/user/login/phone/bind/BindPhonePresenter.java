/*
 * Declares the two user actions of phone binding: requesting an SMS code and submitting the bind.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.sdk.base.BasePresenter;

public interface BindPhonePresenter extends BasePresenter {

  /**
   * 发送验证码
   */
  void sendVerificationCode();

  /**
   * 提交手机号绑定请求
   */
  void submitBindPhone(String countryCode, String uid);
}
