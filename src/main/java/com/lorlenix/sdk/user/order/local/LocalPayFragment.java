/*
 * Lists the pay methods of a created order and carries out the chosen one. onCreate reads the pay
 * info, order id and order body from the arguments set by PayDialogFrame.showLocalPay.
 * onCreateView then builds one row per pay method with the first marked as selected, and row
 * clicks update selectedIndex. The continue button runs payByIndex: a "google" type hands the
 * order id to the fusion pay callback, an "h5" type swaps this fragment for WebPayFragment, and
 * any other type shows a toast. Once H5 pay opens, the finished flag makes later H5 launches and
 * the close button do nothing.
 */
package com.lorlenix.sdk.user.order.local;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.sdk.net.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.sdk.user.order.web.WebPayFragment;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地展示支付方式的 Fragment
 */
public class LocalPayFragment extends BaseFragment implements LocalPayView, View.OnClickListener {


    private LinearLayout payListLayout;
    private ImageView closeIcon;
    private TextView customerServicePhoneView;
    private Button continueButton;
    private WyPayInfo payInfo;
    private ProgressDialog progressDialog;
    private ResultCreateOrderBody orderBody;
    /**
     * Set once H5 pay opens; openH5Pay and onCloseClick then return at once.
     */
    private boolean finished = false;
    /**
     * Starts empty but becomes null if the arguments lack the key; both google paths refuse to pay
     * on either value.
     */
    private String orderId = "";
    /**
     * One map per pay method, in server order, so a row's position is also its index into
     * getPay_method().
     */
    private ArrayList<Map<String,Object>> payMethodData;
    private ListView payListView;
    private void markFinished(){finished = true;}
    /**
     * Starts at 0 to match the row the adapter first draws as selected.
     */
    private int selectedIndex = 0;
    public LocalPayFragment() {
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    /**
     * The index is a row position and therefore an index into pay_method. Type checks use
     * contains, so a type such as "google_pay" takes the google branch. Only the google branch and
     * a missing order body reach the close at the end. An empty order id, an H5 launch and an
     * unknown type all return with the list still in place.
     */
    private void payByIndex(int index) {
        if (orderBody != null) {
            ResultCreateOrderPaymentMethod payMethod = orderBody.getOrder().getPay_method().get(index);
            if (payMethod == null || payMethod.getType() == null) return;
            if (payMethod.getType().contains("google")) {
                if (TextUtils.isEmpty(orderId)) return;
                if (WySDK.sCallBackListenerFusionPay != null) {
                    WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                } else {
                    onPayFailed("");
                }
            } else if (payMethod.getType().contains("h5") && !payMethod.getOrder_url().equals("")) {
                //记录订单号
                WyMiddle.wyOrderId = orderId;
                // With the id stored just above, the next PayDialogFrame.onCreate opens status
                // polling instead of this list.
                WyMiddle.isReturnGame = true;
                openH5Pay(payMethod.getOrder_url(), true);
                // Unlike the google path, H5 skips closePayActivity, because the WebPayFragment
                // now occupies this fragment's container.
                return;
            } else {
                ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_configuration_error", "string")));
                // An unknown type, or an H5 method with an empty URL, only warns, so the user can
                // pick another row.
                return;
            }
        } else {
            onPayFailed("");
        }
        closePayActivity();
    }

    /**
     * Runs from onCreateView, after onCreate has read orderBody. With no order body or no pay
     * methods the list stays empty, but both buttons still get their listener.
     */
    private void initViews(View view) {
        payListLayout = view.findViewById(ResourceUtils.getResourceId("wy_pay_ll", "id"));
        customerServicePhoneView = view.findViewById(ResourceUtils.getResourceId("wy_customer_service_phone_tv", "id"));
        closeIcon = view.findViewById(ResourceUtils.getResourceId("wy_close_pay_iv","id"));
        continueButton = view.findViewById(ResourceUtils.getResourceId("wy_continue_pay_btn","id"));
        payListView = view.findViewById(ResourceUtils.getResourceId("wy_pay_list_view","id"));
        closeIcon.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        if (orderBody != null) {
            if (orderBody.getOrder().getPay_method() != null) {
                payMethodData = new ArrayList<Map<String, Object>>();
                List<ResultCreateOrderPaymentMethod> payMethods = orderBody.getOrder().getPay_method();
                boolean isFirstRow = true;
                for (int i=0;i<payMethods.size();i++) {
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.put("wy_pay_info_type_title",payMethods.get(i).getName());
                    // A note is split around its last "<b>" and last "</b>". For "Save <b>10%</b>
                    // today", lastIndexOf gives 5 and 11, so extend1 is "Save ", extend2 is "10%"
                    // and extend3 is " today".
                    if (!TextUtils.isEmpty(payMethods.get(i).getNote())&&payMethods.get(i).getNote().contains("<b>")) {
                        // If "</b>" is missing or comes before the last "<b>", a substring call
                        // throws before any put. The row then keeps only its title and logo, and
                        // the adapter hides its note.
                        try {
                            String extend1 = payMethods.get(i).getNote().substring(0, payMethods.get(i).getNote().lastIndexOf("<b>"));
                            String extend2 = payMethods.get(i).getNote().substring(payMethods.get(i).getNote().lastIndexOf("<b>") + 3, payMethods.get(i).getNote().lastIndexOf("</b>"));
                            String extend3 = payMethods.get(i).getNote().substring(payMethods.get(i).getNote().lastIndexOf("</b>") + 4);
                            temp.put("wy_pay_info_type_extend1", extend1);
                            temp.put("wy_pay_info_type_extend2", extend2);
                            temp.put("wy_pay_info_type_extend3", extend3);
                        } catch (Exception e) {
                            //备注格式不完整时忽略
                        }
                    }else if(!TextUtils.isEmpty(payMethods.get(i).getNote())){
                        // A plain note fills only extend1, and the adapter shows it alone.
                        temp.put("wy_pay_info_type_extend1",payMethods.get(i).getNote());
                    }else {
                        temp.put("wy_pay_info_type_extend1", "");
                        temp.put("wy_pay_info_type_extend2", "");
                        temp.put("wy_pay_info_type_extend3", "");
                    }
                    temp.put("wy_pay_left_icon",payMethods.get(i).getLogo());
                    temp.put("wy_pay_right_icon",isFirstRow?ResourceUtils.getResourceId("wy_iv_coupon_true", "drawable"):ResourceUtils.getResourceId("wy_iv_pay_un_check", "drawable"));
                    isFirstRow = false;
                    payMethodData.add(temp);
                }
                MyAdapter adapter = new MyAdapter(payMethodData, ResourceUtils.getContext(), ResourceUtils.getResourceId("wy_pay_list_item","layout"));
                payListView.setAdapter(adapter);
                adapter.setOnItemSelectListener(new MyAdapter.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(View view, int position, boolean isSelected) {
                        // Kept for the continue button; because rows were added in list order,
                        // this position indexes pay_method directly.
                        selectedIndex = position;
                    }
                });
            }
        }
        ViewUtils.show(payListLayout);
        ViewUtils.pulse(continueButton);
    }

    /**
     * Same dispatch as payByIndex, but for type and URL pairs that onClick takes from SdkConfig.
     * Here an empty order id on the google path skips both the callback and the close, and only
     * the google path closes.
     */
    private void onPayClick(String payType, String order_url) {
        if (payType.contains("google")) {
            if (!TextUtils.isEmpty(orderId)) {
                if (WySDK.sCallBackListenerFusionPay != null) {
                    WySDK.sCallBackListenerFusionPay.onSuccess(orderId);
                } else {
                    onPayFailed("");
                }
                closePayActivity();
            }
        } else if (payType.contains("h5") && !order_url.equals("")) {
            //记录订单号
            WyMiddle.wyOrderId = orderId;
            WyMiddle.isReturnGame = true;
            openH5Pay(order_url, true);
        } else {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_configuration_error", "string")));
        }
    }

    /**
     * Only the first call gets through. Setting finished before opening also disables the close
     * button for the rest of this fragment's life.
     */
    private void openH5Pay(String order_url, boolean showWebPay) {
        if (finished)return ;
        markFinished();
        openWebPay(order_url, showWebPay);
    }

    /**
     * Reports a cancellation with the wy_already_cancel_pay text, distinct from onPayFailed's
     * wy_pay_fail, then closes.
     */
    private void onCloseClick() {
        if (finished)return;
        if (WyMiddle.sPayCallbackListener != null) {
            WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_already_cancel_pay", "string")));
        }
        dismissProgress();
        closePayActivity();
    }
    private void dismissProgress() {
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    private void showServicePhone() {
        if (customerServicePhoneView != null) {
            customerServicePhoneView.setText(SdkConfig.customerServicePhone);
        }
    }
    public void closePayActivity() {
        WyMiddle.removePayActivity();
    }

    @Override
    public void setPresenter(LocalPayPresenter presenter) {

    }
    /**
     * Passes the order id, URL, display flag and pay info, then replaces this fragment in
     * wy_base_fragment through the manager that holds it. The "is_show_web_pay" key is written as
     * a literal, so the reader must use the same string.
     */
    public void openWebPay(String payUrl, boolean showWebPay){
        Fragment fragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id","string")),orderId);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_key_pay_url","string")),payUrl);
        bundle.putBoolean("is_show_web_pay",showWebPay);
        bundle.putParcelable("paymentInfo",payInfo);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(),fragment,ResourceUtils.getResourceId("wy_base_fragment","id"));
    }
    /**
     * Tells the global listener with the generic wy_pay_fail text, then closes.
     */
    public void onPayFailed(String errorMsg){
        dismissProgress();
        if (WyMiddle.sPayCallbackListener!=null) {
            WyMiddle.sPayCallbackListener.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")));
        }
        closePayActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showServicePhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches the clicked view against ids looked up by name; initViews registers this listener on
     * the close icon and the continue button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId("wy_aaapay_ll", "id")) {
            onPayClick(SdkConfig.payType1, SdkConfig.payOrderUrl1);
        } else if (v.getId() == ResourceUtils.getResourceId("wy_ww_ll", "id")) {
            onPayClick(SdkConfig.payType2, SdkConfig.payOrderUrl2);
        } else if (v.getId() == ResourceUtils.getResourceId("wy_platfrom_currency_ll", "id")) {
            onPayClick(SdkConfig.payType3, SdkConfig.payOrderUrl3);
        } else if (v.getId() == ResourceUtils.getResourceId("wy_other_pay_ll", "id")) {
           onPayClick(SdkConfig.payType4,SdkConfig.payOrderUrl4);
        } else if (v.getId() == ResourceUtils.getResourceId("wy_close_pay_iv","id")) {
            onCloseClick();
        }else if (v.getId() == ResourceUtils.getResourceId("wy_continue_pay_btn","id")) {
            // Pays with the row last clicked, or with the first row if none was clicked.
            payByIndex(selectedIndex);
        }
    }

    /**
     * Keys must match those written by PayDialogFrame.showLocalPay. A missing order info key
     * leaves orderBody null, which initViews and payByIndex both handle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null) {
            payInfo = arguments.getParcelable("paymentInfo");
            orderId = arguments.getString(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_id","string")));
            orderBody = (ResultCreateOrderBody) arguments.getSerializable(ResourceUtils.getString(ResourceUtils.getResourceId("wy_order_info","string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId("wy_fragment_local_pay","layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);

        return view;
    }


}
