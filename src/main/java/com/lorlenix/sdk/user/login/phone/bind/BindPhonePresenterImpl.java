/*
 * Drives the phone-binding page: it reads inputs from a BindPhoneView, checks them, and sends
 * requests through a PhoneBindDataSource. The observers turn each server reply back into calls on
 * the view. Replies are decoded with WyObserver.getBody, and a status of "ok" means success; any
 * other status shows the server's error message. Bind outcomes also go to the static
 * WySDK.sCallBackListenerMobileBind listener when one is registered. The constructor wires the
 * pair by passing itself to view.setPresenter, so creating the presenter is all a caller must do.
 */
package com.lorlenix.sdk.user.login.phone.bind;

import android.text.TextUtils;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.net.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.sdk.net.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;

public class BindPhonePresenterImpl implements BindPhonePresenter {

  private BindPhoneView view;
  private PhoneBindDataSource dataSource;

  public BindPhonePresenterImpl(BindPhoneView view, PhoneBindDataSource dataSource) {
    this.view = view;
    this.dataSource = dataSource;
    view.setPresenter(this);
  }

  /**
   * Does no work at start; requests run only from the two action methods.
   */
  @Override
  public void start() {

  }

  @Override
  public void sendVerificationCode() {
    String countryCode = view.getCountryCode();
    String phoneNum = view.getPhoneNumber();
    if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNum)) {
      // The combined string from getPhoneNumber, e.g. "+8612345", is checked together with the
      // code; a number that fails shows a toast and nothing is sent.
      if (!ResourceUtils.isValidPhoneNumber(phoneNum, countryCode)) {
        view.showMsg(ResourceUtils.getString(
            ResourceUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
        return;
      }
    }
    dataSource.sendSmsCode(countryCode, phoneNum, new WyObserver<ResponseBody>("") {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(ResponseBody result) {
        super.onNext(result);
        try {
          // getBody decodes the reply into the given class; a null result is reported with a fixed
          // suffix, so it can be told apart from a server error message.
          ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
          if (resultSmsCodeBody != null) {
            // If getStatus returns null, equals throws, and the catch below reports it as a send
            // failure with the exception text.
            if (resultSmsCodeBody.getStatus().equals("ok")) {
              // The countdown starts only on an "ok" reply, so a failed request leaves the button
              // usable.
              view.startCountDown();
              view.showMsg(
                  ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_sent", "string")));  //验证码已发送
            } else {
              LogUtils.log(resultSmsCodeBody.getErrmsg());
              view.showMsg(resultSmsCodeBody.getErrmsg());
            }
          } else {
            view.showMsg(ResourceUtils.getString(
                ResourceUtils.getResourceId("wy_verification_code_send_error", "string"))  //验证码发送失败
                + ",msg:resultSmsCodeBody is null");
          }
        } catch (Exception e) {
          e.printStackTrace();
          view.showMsg(ResourceUtils.getString(ResourceUtils.getResourceId("wy_verification_code_send_error", "string"))
              + ",msg:" + e);  //验证码发送失败
        }
      }

      // Only the superclass handling runs; this method shows the view no message of its own.
      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }

      @Override
      public void onComplete() {
        super.onComplete();
      }
    });
  }

  @Override
  public void submitBindPhone(String countryCode, String uid) {
    String phoneNum = view.getPhoneNumber();
    // The number is checked before the code, so an invalid number is reported even when the code
    // is empty too.
    if (!ResourceUtils.isValidPhoneNumber(phoneNum, view.getCountryCode())) {
      view.showMsg(
          ResourceUtils.getString(ResourceUtils.getResourceId("wy_please_enter_the_correct_phone_number",
              "string")));  //请输入正确的手机号
      return;
    }
    String verificationCode = view.getVerificationCode();
    if (TextUtils.isEmpty(verificationCode)) {
      view.showMsg(ResourceUtils
          .getString(ResourceUtils.getResourceId("wy_please_enter_verification_code", "string")));  //请输入验证码
      return;
    }
    // The countryCode argument from the fragment goes into the request, while the validation above
    // re-read it from the view.
    dataSource
        .bindPhone(countryCode, uid, phoneNum, verificationCode, new WyObserver<ResponseBody>("") {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(ResponseBody result) {
            super.onNext(result);
            try {
              ResultBindPhoneBody resultBindPhoneBody = getBody(ResultBindPhoneBody.class);
              if (resultBindPhoneBody != null) {
                if (resultBindPhoneBody.getStatus().equals("ok")) {
                  view.showMsg(
                      ResourceUtils.getString(
                          ResourceUtils.getResourceId("wy_bind_phone_succcess", "string"))); //绑定手机成功
                  // onBindSuccess may move to another page; the toast is shown first and the SDK
                  // listener is told afterwards.
                  view.onBindSuccess();
                  if (WySDK.sCallBackListenerMobileBind != null) {
                    WySDK.sCallBackListenerMobileBind.onSuccess(
                        ResourceUtils
                            .getString(ResourceUtils.getResourceId("wy_bind_phone_succcess", "string")));//绑定手机成功
                  }
                } else {
                  LogUtils.log(resultBindPhoneBody.getErrmsg());
                  view.showMsg(resultBindPhoneBody.getErrmsg());
                  // Each failure path gives the listener the same text the user sees, including
                  // the prefix and suffix used for a null body or an exception.
                  if (WySDK.sCallBackListenerMobileBind != null) {
                    WySDK.sCallBackListenerMobileBind.onFail(resultBindPhoneBody.getErrmsg());
                  }
                }
              } else {
                view.showMsg(
                    ResourceUtils.getString(
                        ResourceUtils.getResourceId("wy_bind_phone_faild", "string")) + ",msg:"  //绑定手机失败
                        + "resultBindPhoneBody is null");
                if (WySDK.sCallBackListenerMobileBind != null) {
                  WySDK.sCallBackListenerMobileBind.onFail(
                      ResourceUtils
                          .getString(ResourceUtils.getResourceId("wy_bind_phone_faild", "string"))//绑定手机失败
                          + ",msg:resultBindPhoneBody is null");
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              view.showMsg(
                  ResourceUtils
                      .getString(ResourceUtils.getResourceId("wy_bind_phone_faild", "string")) + ",msg:" + e); //绑定手机失败
              if (WySDK.sCallBackListenerMobileBind != null) {
                WySDK.sCallBackListenerMobileBind.onFail(
                    ResourceUtils.getString(ResourceUtils.getResourceId("wy_bind_phone_faild", "string")) //绑定手机失败
                        + ",msg:" + e);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // A transport error reaches the listener as the network-error text plus the throwable;
            // this method itself shows the view nothing.
            if (WySDK.sCallBackListenerMobileBind != null) {
              WySDK.sCallBackListenerMobileBind
                  .onFail(
                      ResourceUtils.getString(
                          ResourceUtils.getResourceId("wy_net_work_error", "string"))  //网络错误
                          + ",msg:" + e);
            }
          }

          @Override
          public void onComplete() {
            super.onComplete();
          }
        });
  }
}
