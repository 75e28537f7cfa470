/*
 * Binds a list of stored UserInfo to RecyclerView rows, each showing the account name and a
 * login-type icon. A tap on a row or on its clear button goes to the listener as that row's
 * position. The list is held by reference, so its owner can change it and call
 * notifyDataSetChanged to rebind.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.RecyclerView;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.ResourceUtils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {

    private List<UserInfo> accounts;
    private AccountItemListener listener;

    public AccountAdapter(List<UserInfo> accounts, AccountItemListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the ResourceUtils context, not the parent's, and does not attach to
        // viewGroup, because the RecyclerView adds the row itself.
        LayoutInflater inflater = LayoutInflater.from(ResourceUtils.getContext());
        View item = inflater.inflate(ResourceUtils.getIdentifier("wy_item_loggedin_account", "layout"), viewGroup, false);
        return new AccountViewHolder(item);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder accountViewHolder, final int position) {
        UserInfo accountInfo = accounts.get(position);
        accountViewHolder.bindAccount(accountInfo.getAccount(), accountInfo.getLoginType());

        accountViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountSelected(position);
            }
        });

        accountViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountRemoved(position);
            }
        });

        // With a single account the clear button is hidden, so that last row cannot be removed
        // from the list.
        if (accounts.size() == 1) {
            accountViewHolder.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    interface AccountItemListener {

        void onAccountSelected(int position);

        void onAccountRemoved(int position);
    }
}
