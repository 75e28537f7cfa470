/*
 * Holds the views of one saved-account row and fills them from an account name and a login type.
 * The icon is chosen by comparing the type against localized type strings from resources.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ViewUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public so AccountAdapter can attach its click listeners to the row and to the clear button.
     */
    public RelativeLayout itemLayout;
    public Button clearButton;
    private ImageView typeIcon;
    private TextView accountText;

    public AccountViewHolder(View itemView) {
        super(itemView);
        // The row's root view must be a RelativeLayout, or this cast throws ClassCastException.
        itemLayout = (RelativeLayout) itemView;
        typeIcon = itemView.findViewById(ResourceUtils.getIdentifier("wy_account_type_icon_iv", "id"));
        accountText = itemView.findViewById(ResourceUtils.getIdentifier("wy_logged_in_account_tv", "id"));
        clearButton = itemView.findViewById(ResourceUtils.getIdentifier("wy_clear_btn", "id"));
    }

    /**
     * Starts from the phone icon and replaces it when type equals the visitor, account, Facebook
     * or Line type string. equals is called on the resource string, so a null or unmatched type
     * keeps the phone icon. For example, a type equal to wy_login_type_fb selects
     * wy_iv_os_facebook.
     */
    public void bindAccount(String account, String type) {
        int iconResourceId = ResourceUtils.getIdentifier("wy_iv_phone_login_small", "drawable");
        if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_visitor", "string")).equals(type)) {
            iconResourceId = ResourceUtils.getIdentifier("wy_iv_visitor_login_small", "drawable");
        } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_wk_account", "string")).equals(type)) {
            iconResourceId = ResourceUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable");
        } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_fb", "string")).equals(type)) {
            iconResourceId = ResourceUtils.getIdentifier("wy_iv_os_facebook", "drawable");
        } else if (ResourceUtils.getString(ResourceUtils.getIdentifier("wy_login_type_line", "string")).equals(type)) {
            iconResourceId = ResourceUtils.getIdentifier("wy_iv_os_line", "drawable");
        }

        typeIcon.setImageResource(iconResourceId);
        ViewUtils.adaptView(typeIcon);
        accountText.setText(account);
    }


}
