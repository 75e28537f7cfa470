/*
 * Phone-number login screen: it builds the area-code spinner, reads the phone number and SMS code
 * the user types, and forwards button clicks to its presenter. The presenter calls back into the
 * view methods here to show messages, start the resend countdown, open the bind-phone or real-name
 * screen, or close login. Views are looked up by resource name at runtime through
 * ResourceUtils.getResId. A phone number passed in the arguments is copied into its field once the
 * activity exists.
 */
package com.lorlenix.sdk.user.login.phone;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.utils.CountryCodes;
import com.lorlenix.sdk.utils.FragmentUtils;
import com.lorlenix.sdk.utils.MarqueTextView;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;
import com.lorlenix.sdk.utils.ViewUtils;

public class PhoneLoginFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener {
    private PhoneLoginPresenter presenter;
    private LinearLayout loginLayout;
    private View splitLine;
    private EditText codeField;
    private EditText phoneNumberField;
    private Button loginButton;
    private Button sendCodeButton;
    private Spinner areaCodeSpinner;
    /**
     * Taken from the fragment arguments in onCreate; stays null when there are no arguments or no
     * key.
     */
    private String presetPhoneNumber;
    private ArrayAdapter<String> areaCodeAdapter;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void showBindPhone(UserInfo info, String realNameAction) {
        Fragment fragment = new AskBindPhoneFragment();

        Bundle bundle = new Bundle();
        // Keys come from string resources, so the receiving fragment must read them under the same
        // resource names.
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_action", "string")), realNameAction);
        fragment.setArguments(bundle);

        // Both navigation methods place the next screen in the wy_base_fragment container through
        // FragmentUtils.
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void showRealName(UserInfo info, boolean isMust) {
        Fragment fragment = new RealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
        // isMust travels under the wy_is_coerce key.
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_is_coerce", "string")), isMust);
        fragment.setArguments(bundle);

        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_base_fragment", "id"));
    }

    @Override
    public void closeLogin() {
        // Clears the stored privacy-shown flag before the shared login view is removed.
        SpUtils.getInstance().put("wy_user_privacy_is_show", false);
        WyMiddle.removeLoginView();
    }

    class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void startCountDown() {
        // Switches the button to a disabled black-on-white counter and shows the configured
        // countdown length in seconds before the first tick.
        splitLine.setVisibility(View.VISIBLE);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(Color.BLACK);
        sendCodeButton.setBackgroundColor(Color.WHITE);
        sendCodeButton.setText(ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")) + "");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        // Captured before the width is changed so onFinish can restore the original layout width.
        final int originalWidth = params.width;
        params.width = (int) ResourceUtils.getDimension(ResourceUtils.getResId("wy_count_down_width", "dimen"));
        sendCodeButton.requestLayout();

        // Runs for wy_sms_count_down seconds in one-second ticks; the shown value is integer
        // division of the remaining milliseconds, so with 60 configured a tick at 59,990 ms left
        // shows 59.
        CountDownTimer timer = new CountDownTimer(1000 * ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                resetSendCodeButton(originalWidth);
            }
        };

        timer.start();
    }

    /**
     * Undoes startCountDown: re-enables the button, restores the saved width, blue background and
     * button style, and relabels it for requesting a new code.
     */
    private void resetSendCodeButton(int width) {
        sendCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        params.width = width;
        sendCodeButton.setBackground(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResId("wy_shape_btn_blue_bg", "drawable")));
        ViewUtils.applyButtonStyle(sendCodeButton);
        sendCodeButton.setTextColor(Color.WHITE);
        sendCodeButton.requestLayout();
        sendCodeButton.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public String getPhoneAreaCode() {
        // Takes the selected item's text from its last '+' onward, so an entry like 'Xyz +44'
        // yields '+44'; an entry with no '+' makes substring(-1) throw.
        String code = areaCodeSpinner.getSelectedItem().toString();
        return code.substring(code.lastIndexOf("+"));
    }

    @Override
    public String getPhoneNumber() {
        String code = areaCodeSpinner.getSelectedItem().toString();
        // The full number is the area code plus the trimmed typed digits, e.g. '+44' and ' 7123 '
        // give '+447123', so the number the presenter gets already includes the code.
        return code.substring(code.lastIndexOf("+")) + phoneNumberField.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return codeField.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the field exists; an empty or absent preset leaves the field
        // as it is.
        if (!TextUtils.isEmpty(presetPhoneNumber)) {
            phoneNumberField.setText(presetPhoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared with the clicked view;
        // clicks from other views are ignored.
        if (v.getId() == ResourceUtils.getResId("wy_login_btn", "id")) {
            presenter.login(getActivity());
        } else if (v.getId() == ResourceUtils.getResId("wy_get_verification_code_btn", "id")) {
            presenter.sendCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            presetPhoneNumber = bundle.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_phone_login", "layout"), container, false);

        view.setOnTouchListener(this);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        phoneNumberField = view.findViewById(ResourceUtils.getResId("wy_phone_num_et", "id"));
        codeField = view.findViewById(ResourceUtils.getResId("wy_verification_code_et", "id"));
        loginButton = view.findViewById(ResourceUtils.getResId("wy_login_btn", "id"));
        loginLayout = view.findViewById(ResourceUtils.getResId("wy_fragment_phone_login_ly", "id"));
        sendCodeButton = view.findViewById(ResourceUtils.getResId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceUtils.getResId("wy_split_line_view", "id"));

        MarqueTextView.setupEditText(codeField);

        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        areaCodeSpinner = view.findViewById(ResourceUtils.getResId("wy_phone_spinner", "id"));
        String[] areaCodes = CountryCodes.CODES;

        String locationCode = SdkConfig.countryCode;
        // Falls back to the first entry when no country code is configured or none matches;
        // matching is a substring test.
        int defaultPosition = 0;
        if (!TextUtils.isEmpty(locationCode)) {
            // the last entry containing the configured country code is preselected
            int i = 0;
            for (String code : areaCodes) {
                if (code.contains(locationCode)) {
                    defaultPosition = i;
                }
                i++;
            }
        }

        // Spinner entries are the raw CountryCodes strings, which getPhoneAreaCode later splits at
        // '+'.
        areaCodeAdapter = new ArrayAdapter<>(getActivity(), ResourceUtils.getResId("wy_item_spinner_item", "layout"), areaCodes);
        areaCodeAdapter.setDropDownViewResource(ResourceUtils.getResId("wy_item_dropdown_style", "layout"));
        areaCodeSpinner.setAdapter(areaCodeAdapter);
        areaCodeSpinner.setOnItemSelectedListener(new CountrySpinnerListener());
        // Selection is set after the adapter is attached so the position refers to the loaded
        // entries.
        areaCodeSpinner.setSelection(defaultPosition);

        ViewUtils.applyLayoutStyle(loginLayout);
        ViewUtils.applyButtonStyle(sendCodeButton);
        ViewUtils.applyButtonStyle(loginButton);
    }

    @Override
    public void showMsg(String msg) {
        // Messages from the presenter are shown as toasts.
        ToastUtils.show(msg);
    }
}
