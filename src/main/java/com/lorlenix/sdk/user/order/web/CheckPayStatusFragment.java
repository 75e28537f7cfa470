/*
 * Shows the payment-result screen after a web payment and decides the final outcome for the
 * caller. Tapping the complete-payment text hides the prompt and starts a CountDownTimer whose
 * length comes from the integer resource wy_check_order_count_down. When an order id was passed in
 * the arguments, it also starts a Timer that every 2 seconds posts a message to PollHandler, which
 * calls queryOrderStatus with a new PollResultListener. A paid status sets paySuccess and calls
 * finishPayment; reaching the fail limit or the end of the countdown also calls finishPayment.
 * finishPayment stops both timers, reports success or failure to WyMiddle.sPayCallbackListener and
 * closes the page. The poll Timer, the TimerTask and the fail counter are static, so every
 * instance of this fragment shares them.
 */
package com.lorlenix.sdk.user.order.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.OrderChecker;
import com.lorlenix.sdk.net.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.sdk.utils.ApiClient;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.RequestJsonBuilder;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * sdk支付结果页面
 */
public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 展示支付结果信息的RelativeLayout布局
     */
    private RelativeLayout     payStatusLayout;
    /**
     * 点击已完成支付后隐藏的LinearLayout布局
     */
    private LinearLayout       adkPayLayout;
    /**
     * 展示支付倒计时的LinearLayout布局
     */
    private LinearLayout       countDownLayout;
    /**
     * 玩家确认完成支付的TextView
     */
    private TextView           completePayText;
    /**
     * 展示客服QQ号的TextView
     */
    private TextView           customerServiceText;
    /**
     * 支付倒计时显示的TextView
     */
    private TextView           countDownText;
    /**
     * 取消支付的TextView
     */
    private TextView           cancelPayText;
    /**
     * 倒计时的CountDownTimer对象
     */
    private CountDownTimer     countDownTimer;
    /**
     * 轮询的定时器
     */
    private static Timer       pollTimer;
    /**
     * 轮询的定时任务
     */
    private static TimerTask   pollTask;
    /**
     * 定义一个int的原始类型来计数查询订单时候查询失败的次数
     */
    static         int         payFailCount;
    /**
     * 回调支付结果的CallBackListener监听器
     */
    private        CallBackListener<String> payCallback;
    /**
     * 支付返回的支付订单号的String
     */
    private        String      orderId    = "";
    /**
     * 玩家是否支付成功的boolean类型的变量
     */
    boolean paySuccess = false;

    /**
     * 完成支付的方法
     */
    final void finishPayment() {
        // Cancels the countdown and the poll timer first, so no new tick or scheduled poll starts
        // after the result has been reported.
        stopCountDownAndPolling();

        // paySuccess is set true only by PollResultListener.onSuccess, so the countdown running
        // out or the fail limit being reached both report failure here.
        if (paySuccess) {
            if (WyMiddle.sPayCallbackListener != null) {
                WyMiddle.sPayCallbackListener.onSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_success", "string")));
            }
        } else {
            if (WyMiddle.sPayCallbackListener != null) {
                WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")));
            }
        }
        // The page closes even when no pay listener is registered.
        closePayPage();
    }

    /**
     * 关闭支付页面的方法
     */
    private void closePayPage() {
        // Clears the return-to-game flag, removes the pay activity, and then gives orderId to
        // OrderChecker.checkOrder; orderId keeps its initial empty value when the fragment got no
        // arguments.
        WyMiddle.isReturnGame = false;
        WyMiddle.removePayActivity();
        OrderChecker.getInstance().checkOrder(orderId);
    }

    /**
     * 查找控件
     */
    private void initViews(View view) {
        // Every view is found by its resource name through ResourceUtils, so the layout inflated
        // in onCreateView must contain each of these ids; otherwise the setOnClickListener calls
        // below throw on a null view.
        payStatusLayout           = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId("wy_pay_status_ly", "id"));
        adkPayLayout              = (LinearLayout)   view.findViewById(ResourceUtils.getResourceId("wy_adk_pay_ly", "id"));
        countDownLayout           = (LinearLayout)   view.findViewById(ResourceUtils.getResourceId("wy_count_down_pb_ly", "id"));
        cancelPayText             = (TextView)       view.findViewById(ResourceUtils.getResourceId("wy_already_cancel_pay_tv", "id"));
        completePayText           = (TextView)       view.findViewById(ResourceUtils.getResourceId("wy_already_complete_pay_tv", "id"));
        countDownText             = (TextView)       view.findViewById(ResourceUtils.getResourceId("wy_count_down_tv", "id"));
        customerServiceText       = (TextView)       view.findViewById(ResourceUtils.getResourceId("wy_please_call_customer_q_tv", "id"));

        // One listener, this fragment, serves all three texts, and onClick tells them apart by
        // comparing view ids.
        customerServiceText.setOnClickListener(this);

        cancelPayText.setOnClickListener(this);
        completePayText.setOnClickListener(this);
        // The contact text appears only when SdkConfig.customerServiceQq is set, with the value
        // appended to the localized prefix; otherwise it is hidden and cannot be tapped.
        if (!TextUtils.isEmpty(SdkConfig.customerServiceQq)) {
            String msg = ResourceUtils.getString(ResourceUtils.getResourceId("wy_contact_customer_q", "string"));
            customerServiceText.setText(msg + SdkConfig.customerServiceQq);
        } else {
            customerServiceText.setVisibility(View.GONE);
        }

        ViewUtils.applyViewStyle(payStatusLayout);
        ViewUtils.applyViewStyle(adkPayLayout);
        ViewUtils.applyViewStyle(countDownLayout);

        ViewUtils.applyTextStyle(completePayText);
        ViewUtils.applyTextStyle(cancelPayText);
        ViewUtils.applyViewStyle(customerServiceText);
    }

    /**
     * 开启查询
     */
    private void startPolling(String orderId, int failLimit) {
        // Resets the shared counter so each polling run counts its own failures; for example, with
        // failLimit 6 the sixth failed query of this run ends the payment.
        payFailCount = 0;
        // step 1: create a handler
        final Handler handler = new Handler(new PollHandler(this, orderId, failLimit));

        // pollTimer is static, so a new task is scheduled only when no timer exists in any
        // instance; stopCountDownAndPolling sets it back to null.
        if (pollTimer == null) {
            // step 2: create a TimerTask
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // step 3: create a message object.
                    Message message = new Message();
                    // PollHandler acts only on messages whose what is 1.
                    message.what = 1;
                    // step 4: send the message to handler
                    handler.sendMessage(message);
                }
            };

            // step 5: execute the Task with delay time.
            pollTimer = new Timer(true);
            // 延迟0.5秒后，每2秒发送一次查询消息
            pollTimer.schedule(pollTask, 500L, 2000L);
        }
    }


    /**
     * 开启支付倒计时，及开启查询
     */
    private void startCountDown(int failLimit) {
        adkPayLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);

        // The resource value is in seconds and is multiplied by 1000; for example, a value of 60
        // gives a 60000 ms countdown with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(ResourceUtils.getInteger(ResourceUtils.getResourceId("wy_check_order_count_down", "integer")) * 1000, 1000) {
            /**
             * 每秒刷新倒计时显示
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left; for example, 59400 ms remaining
                // displays 59.
                countDownText.setText("" + millisUntilFinished/1000);
            }

            /**
             * 轮询支付状态结束
             */
            @Override
            public void onFinish() {
                // Clears the shared fail counter before finishing, because the countdown running
                // out ends the payment as a failure no matter how many queries failed.
                payFailCount = 0;
                finishPayment();
            }
        }.start();

        //开启轮询
        if (!TextUtils.isEmpty(orderId)) {
            // With an empty order id no polling starts, and only the countdown's onFinish ends the
            // page.
            startPolling(orderId, failLimit);
        }
    }

    /**
     * 玩家取消支付
     */
    private void onPayCancelled() {
        // Reports failure with the cancel-specific message instead of wy_pay_fail, then closes the
        // page.
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_already_cancel_pay", "string")));
        }
        closePayPage();
    }

    /**
     * 查询订单支付状态
     */
    public void queryOrderStatus(String order_id, final CallBackListener<String> payCallback) {
        // The listener is kept in a field, and the observer callbacks below read that field, so
        // they use the listener set by the most recent call; each poll sets a new
        // PollResultListener.
        this.payCallback = payCallback;
        String json = RequestJsonBuilder.getInstance().createCheckOrderJson(order_id);
        ApiClient.getInstance().queryOrder(json, new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Each network error counts as one failed query toward the poll's fail limit.
                super.onError(e);
                LogUtils.log("订单查询错误，请检查");
                if (CheckPayStatusFragment.this.payCallback != null) {
                    CheckPayStatusFragment.this.payCallback.onFail("fail");
                }
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    // Status "ok" with pay_status "1" reports success. Status "ok" with "0", a
                    // non-ok status, a null body or a thrown exception reports failure. Any other
                    // pay_status value calls neither method, so that poll neither succeeds nor
                    // adds to the fail count.
                    ResultCheckOrderBody resultCheckOrderBody = getBody(ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            String id = resultCheckOrderBody.getOrder().getId();
                            String status = resultCheckOrderBody.getOrder().getPay_status();
                            //查询玩家订单的支付状态，支付成功
                            if (status.equals("1")) {
                                if (CheckPayStatusFragment.this.payCallback != null) {
                                    //通知最外层的支付已经完成
                                    CheckPayStatusFragment.this.payCallback.onSuccess("success");
                                }

                            } else if(status.equals("0")){
                                //未支付
                                if (CheckPayStatusFragment.this.payCallback != null) {
                                    CheckPayStatusFragment.this.payCallback.onFail("fail");
                                }
                            }
                        }else {
                            if (CheckPayStatusFragment.this.payCallback != null) {
                                CheckPayStatusFragment.this.payCallback.onFail("fail");
                            }
                            // The server's error message is logged after the failure has been
                            // reported.
                            LogUtils.log(resultCheckOrderBody.getErrmsg());
                        }
                    }else {
                        //没查到订单信息
                        if (CheckPayStatusFragment.this.payCallback != null) {
                            CheckPayStatusFragment.this.payCallback.onFail("fail");
                        }
                    }

                } catch (Exception e) {
                    // A null order or a null pay_status throws inside the try block above and is
                    // counted here as one failed query.
                    e.printStackTrace();
                    if (CheckPayStatusFragment.this.payCallback != null) {
                        CheckPayStatusFragment.this.payCallback.onFail("fail");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The ids are looked up again at click time. The complete-payment text starts the
        // countdown with a fail limit of 6, so polling ends after the sixth failed query.
        if (v.getId() == ResourceUtils.getResourceId("wy_already_cancel_pay_tv", "id")){
            //玩家未支付，点击支付界面取消支付按钮
            onPayCancelled();
        } else if (v.getId() == ResourceUtils.getResourceId("wy_already_complete_pay_tv", "id")) {
            //玩家完成支付，点击支付界面“确认已完成支付”按钮，查询失败6次后结束
            startCountDown(6);
        } else if(v.getId() == ResourceUtils.getResourceId("wy_please_call_customer_q_tv", "id")){
            //联系客服按钮点击事件，点击后跳转到客服QQ
            try {
                // Builds a view intent for the configured contact number. startActivity throws
                // ActivityNotFoundException when no app handles this scheme; the catch below shows
                // a toast, and the page closes in both cases.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.customerServiceQq + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // Closing this way gives no result to WyMiddle.sPayCallbackListener; only
                // OrderChecker is asked to check the order.
                closePayPage();
            } catch (ActivityNotFoundException e) {
                //未安装QQ提示
                ToastUtils.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("wy_check_client_install", "string")));
                closePayPage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面关闭时停止倒计时和轮询
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the static Timer on destroy, so it does not keep posting queries that reach this
        // destroyed fragment.
        stopCountDownAndPolling();
    }

    /**
     * 停止倒计时和轮询
     */
    private void stopCountDownAndPolling() {
        // Each field is set to null after it is cancelled, so repeated calls skip it and
        // startPolling's null check can schedule a new timer later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId("wy_fragment_check_order", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument key is itself a string resource, and WebPayFragment.openCheckPayStatus
            // stores the id under the same wy_order_id lookup. Once copied here, the global
            // WyMiddle.wyOrderId is cleared.
            orderId = arguments.getString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id", "string")));
            WyMiddle.wyOrderId = "";
        }
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //为fragment加载KeyListener
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the back key's ACTION_UP, marking that event as handled;
                // every other key event, including the back key's ACTION_DOWN, returns false.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }


}
