/*
 * Hosts the payment flow in a borderless dialog kept as one shared instance. showPay stores the
 * pay info, order id and created-order body, then shows the dialog. When the framework later calls
 * onCreate, a non-empty WyMiddle.wyOrderId puts the status-polling fragment into the
 * wy_base_fragment container. Otherwise the pay info is checked and a PayPresenterImpl is started,
 * whose start calls showLocalPay to place a LocalPayFragment there. Failures go through
 * onPayFailed, which informs the global pay listener, shows the error and ends in onRemove; that
 * dismisses the dialog and clears the shared instance.
 */
package com.lorlenix.sdk.user.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.user.order.local.LocalModelImpl;
import com.lorlenix.sdk.user.order.local.LocalPayFragment;
import com.lorlenix.sdk.user.order.local.LocalPayPresenterImpl;
import com.lorlenix.sdk.user.order.web.CheckPayStatusFragment;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;

/**
 * 支付弹框
 */
public class PayDialogFrame extends BaseDialogFragment implements PayView {

    //单例对象
    public static volatile PayDialogFrame instance = null;
    /**
     * Order id given to showPay; showLocalPay falls back to it when the id it receives is empty.
     */
    private String orderId;

    private WyPayInfo payInfo;
    /**
     * Created-order result; it is added to the LocalPayFragment arguments only when non-null, and
     * it supplies the pay methods listed there.
     */
    private ResultCreateOrderBody orderBody;

    /**
     * Replaces the content of the wy_base_fragment container with the status-polling fragment,
     * passing the order id under the key held in the wy_order_id string resource. The child
     * fragment manager keeps the fragment inside this dialog.
     */
    private void showCheckPayStatus(String orderId){
        Fragment fragment;
        fragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id","string")),orderId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceUtils.getResourceId("wy_base_fragment","id"),fragment);
        transaction.commit();
    }
    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the lock lets only one thread create it. Because onRemove sets the field back to null,
     * the next pay session after a dismissal gets a new dialog.
     */
    public static PayDialogFrame getInstance() {
        if (instance == null) {
            //类锁，保证多线程情况下单例
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }

    /**
     * 支付入参检查
     */
    private boolean checkPayInfo() {
        // If bill number, amount or uid is empty, this reports a failure, dismisses the dialog and
        // answers false, so onCreate starts no presenter.
        if (TextUtils.isEmpty(payInfo.getCpBillNo())
                || TextUtils.isEmpty(payInfo.getOrderAmount())
                || TextUtils.isEmpty(payInfo.getUid())){
            showMsg(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fill_in_completely","string")));
            onPayFailed(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fill_in_completely","string")));
            onRemove();
            return false;
        }
        return true;
    }

    /**
     * pay页面显示
     */
    public void showPay(Activity activity, WyPayInfo paymentInfo, String orderId, ResultCreateOrderBody orderBody) {
        // The fields are assigned before show, so they are already set when the framework calls
        // onCreate, which reads them.
        this.payInfo = paymentInfo;
        this.orderId = orderId;
        this.orderBody = orderBody;
        if (paymentInfo!=null && paymentInfo.getOrderAmount()!=null){
            // Only a non-null amount overwrites the tracking price; otherwise the previous value
            // stays.
            FusionAdTrackingManager.overridePrice = paymentInfo.getOrderAmount();
        }
        if (activity != null) {
            // Shows the shared instance under the tag "pay"; setCancelable(false) also stops the
            // back key from closing it.
            instance.show(activity.getFragmentManager(), "pay");
            instance.setCancelable(false);//去除点击外部支付页面消失
        }else{
            // Without an activity nothing is shown, so onCreate and the presenter do not run for
            // this call.
            ToastUtils.showLong(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_parameter_error", "string")));
            LogUtils.w("支付参数异常，检测到空值参数");
        }
    }

    /**
     * The presenter is not kept: PayPresenterImpl calls this from its constructor, and onCreate
     * drives it directly through start.
     */
    @Override
    public void setPresenter(PayPresenter presenter) {
    }

    @Override
    public void showLocalPay(String orderId) {
        LocalPayFragment fragment;
            fragment = LocalPayFragment.newInstance();
            Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", payInfo);
        // An empty id from the presenter falls back to the one given to showPay.
        if (TextUtils.isEmpty(orderId)){
            orderId = this.orderId;
        }
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id","string")),orderId);
        if (orderBody != null) {
            bundle.putSerializable(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_info", "string")), orderBody);
        }
        fragment.setArguments(bundle);
        LocalModelImpl localModel = new LocalModelImpl();
        // Built for its constructor, which registers it on the fragment through setPresenter; no
        // reference is kept here.
        new LocalPayPresenterImpl(localModel, fragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceUtils.getResourceId("wy_base_fragment","id"),fragment);
        transaction.commit();
    }

    /**
     * 支付失败的回调
     */
    public void onPayFailed(String errorMsg) {
        // The listener gets the generic wy_pay_fail text; errorMsg reaches only the dialog or
        // toast below.
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")));
        }

        //支付失败则需要让悬浮球浮现
        InitUtil.isShowFloatBall = true;
        WyMiddle.showFloatBall();

        //弹出dialog显示支付失败的信息
        Activity context = null;
        // Prefer the hosting activity. When this fragment is not attached, fall back to
        // WyMiddle.mainActivity, and with neither available, use a toast.
        if (getActivity() != null) {
            context = getActivity();
        } else {
            if (WyMiddle.mainActivity != null) {
                context = WyMiddle.mainActivity;
            }
        }
        if (context != null) {
            // Confirm-only message dialog: the cancel and title texts are set empty, and
            // confirming just dismisses it.
            new CommonDialog(context, true, ResourceUtils.getResourceId("wy_my_dialog", "style"), errorMsg, new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            }).setSureText(ResourceUtils.getString(ResourceUtils.getResourceId("wy_game_confirm", "string"))).setCancelText("").setTitleText("").show();
        } else {
            ToastUtils.show(errorMsg);
        }
        //关闭支付页面
        onRemove();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里设置fragment样式为无边框
        setStyle(STYLE_NO_FRAME, ResourceUtils.getResourceId("wy_transparent_theme", "style"));
        // LocalPayFragment stores the order id here before opening H5 pay, so a non-empty value
        // sends the next pay dialog to the polling page instead of the method list.
        if (!TextUtils.isEmpty(WyMiddle.wyOrderId)) {//轮询支付状态页面不需要检查
            showCheckPayStatus(WyMiddle.wyOrderId);
        } else {
            // Without payment info, or with a field missing, the flow fails at once and the
            // presenter never starts.
            if (payInfo != null) {
                if (!checkPayInfo()) {
                    return;
                }
                OrderModelImpl orderModel = new OrderModelImpl();
                // In this branch WyMiddle.wyOrderId is empty, so start passes an empty id and
                // showLocalPay uses this.orderId instead.
                PayPresenter presenter = new PayPresenterImpl(this, orderModel);
                presenter.start();
            } else {
                // onPayFailed ends in onRemove, so the dialog closes before any pay view appears.
                showMsg(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fill_in_completely","string")));
                onPayFailed(ResourceUtils.getString(ResourceUtils.getResourceId("wy_fill_in_completely","string")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getResourceId("wy_activity_pay", "layout"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The null check makes a repeated call harmless. For example, checkPayInfo calls this again
     * right after onPayFailed has already removed the dialog.
     */
    public void onRemove() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public void showMsg(String error) {
        ToastUtils.show(error);
    }
}
