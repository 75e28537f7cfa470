/*
 * Turns bind-phone requests into JSON bodies with RequestJsonBuilder and hands each one, together
 * with the caller's observer, to ApiClient.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * 访问手机绑定相关数据源
 */

public class PhoneBindDataSourceImpl implements PhoneBindDataSource {

  @Override
  public void sendSmsCode(String countryCode, String phoneNum, Observer<ResponseBody> observer) {
    // The SMS request also carries a purpose string from the wy_verification_code_bind_phone
    // resource, alongside the code and number.
    String json = RequestJsonBuilder.getInstance()
        .createSmsCodeJson(countryCode, phoneNum,
            ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_bind_phone", "string")));  //绑定手机
    ApiClient.getInstance().sendSmsCode(json, observer);
  }

  @Override
  public void bindPhone(String countryCode, String uid, String phoneNum, String smsCode,
      Observer<ResponseBody> observer) {
    // The bind request needs no extra resource value; all four inputs go into the JSON as given.
    String json = RequestJsonBuilder.getInstance()
        .createBindPhoneJson(countryCode, uid, phoneNum, smsCode);
    ApiClient.getInstance().bindPhone(json, observer);
  }
}
