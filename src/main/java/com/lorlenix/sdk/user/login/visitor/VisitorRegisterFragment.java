package com.lorlenix.sdk.user.login.visitor;

import android.app.Fragment;
import android.os.Bundle;

import com.lorlenix.sdk.api.WyMiddle;

/**
 * Guest login page. It shows nothing: once attached it starts the guest login, which also runs for
 * the automatic guest login with the first page hidden. The saved visitor passed in the arguments
 * is the one the guest login picks itself.
 */
public class VisitorRegisterFragment extends Fragment {

    private VisitorPresenter presenter;

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    public void setPresenter(VisitorPresenter presenter) {
        this.presenter = presenter;
    }

    public void closeView() {
        WyMiddle.removeLoginView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.login(getActivity());
    }
}
