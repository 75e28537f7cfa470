/*
 * Inflates wy_fragment_user_agreement and fills its title and body with either the privacy policy
 * or the user agreement, chosen by the "isUserPrivacy" argument.
 */
package com.lorlenix.sdk.user.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Shows the privacy policy (argument "isUserPrivacy" true) or the user agreement; its back button
 * (wy_back_iv, see BaseFragment) returns to the page that opened it.
 */
public class UserAgreementFragment extends BaseFragment {

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId("wy_fragment_user_agreement", "layout"), container, false);
        // The fragment itself, through BaseFragment, handles the touches on its root view.
        rootView.setOnTouchListener(this);
        // No arguments, or no such key, gives false and so the user agreement.
        boolean isUserPrivacy = getArguments() != null && getArguments().getBoolean("isUserPrivacy");
        TextView titleText = rootView.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        TextView contentText = rootView.findViewById(ResourceUtils.getResId("wy_agreement_content_tv", "id"));
        // setText with an int loads that string resource, so the ids from getResId are shown as
        // their text.
        titleText.setText(ResourceUtils.getResId(isUserPrivacy ? "wy_login_privacy_policy" : "wy_login_user_agreement", "string"));
        contentText.setText(ResourceUtils.getResId(isUserPrivacy ? "wy_login_privacy_policy_content" : "wy_login_user_agreement_content", "string"));
        return rootView;
    }
}
