// Stand-in for the Facebook SDK LoginButton: a button whose click (after any listener set on it) opens the Facebook sign-in screen for a result, from the Fragment it is given or else from its Activity.
package com.facebook.login.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private final ArrayList<String> permissions = new ArrayList<>();
    private Fragment fragment;
    private OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (externalListener != null) {
                externalListener.onClick(v);
            }
            Intent intent = new Intent(getContext(), FacebookActivity.class)
                    .putExtra(FacebookActivity.LOGIN, true)
                    .putStringArrayListExtra(FacebookActivity.PERMISSIONS, permissions);
            if (fragment != null) {
                fragment.startActivityForResult(intent, LoginManager.REQUEST_CODE);
            } else {
                ((Activity) getContext()).startActivityForResult(intent, LoginManager.REQUEST_CODE);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void setReadPermissions(String... permissions) {
        setPermissions(Arrays.asList(permissions));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
