package com.lorlenix.sdk.user.login.visitor;

import android.app.Activity;

/**
 * Runs the guest login and closes the login view; the game hears the result through the login
 * listener.
 */
public class VisitorPresenter {

    private VisitorRegisterFragment view;
    private VisitorModel model;

    public VisitorPresenter(VisitorRegisterFragment view, VisitorModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    public void login(Activity activity) {
        model.login(activity);
        view.closeView();
    }
}
