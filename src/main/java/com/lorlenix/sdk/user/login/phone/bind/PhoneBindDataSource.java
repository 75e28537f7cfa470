package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;

/**
 * 访问手机绑定相关数据源
 */

public interface PhoneBindDataSource {

  /**
   * 发送验证码
   *
   * @param countryCode 国际码，如 +86 为中国国际码
   * @param phoneNum 手机号
   */
  void sendSmsCode(String countryCode, String phoneNum,
      Observer<ResponseBody> observer);

  /**
   * 绑定手机
   *
   * @param countryCode 国际码，如 +86 为中国国际码
   * @param uid 用户 id
   * @param phoneNum 手机号
   * @param smsCode 验证码
   */
  void bindPhone(String countryCode, String uid, String phoneNum,
      String smsCode, Observer<ResponseBody> observer);
}
