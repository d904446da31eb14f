/*
 * Stores the UID as account user data under the store key. With an Account it goes through the
 * Android AccountManager, and with no Account it goes to default account data through
 * BbvaAccountManager. As a UIDStore, it is one link in the chain that getUID and saveUID walk.
 */
package com.rensatec.uid.store.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.rensatec.accounts.BbvaAccountManager;
import com.rensatec.uid.store.UIDStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AccountStore extends UIDStore {
    /**
     * bbva account manager
     */
    public final BbvaAccountManager bbvaAccountManager;

    /**
     * Account
     */
    public final Account account;

    /**
     * Account manager
     */
    public final AccountManager accountManager;

    /**
     * Constructor
     *
     * @param nextStore Next store for linking
     */
    public AccountStore(@Nullable final UIDStore nextStore, @NonNull final Context context, @NonNull final String fileName, @Nullable final Account account) {
        super(nextStore, fileName);
        bbvaAccountManager = new BbvaAccountManager(context);
        this.account = account;
        // The AccountManager is fetched only when an account is given, so get and save must branch
        // on the same null check or they would dereference a null manager.
        this.accountManager = account == null ? null : AccountManager.get(context);
    }

    @Override
    public String get() {
        return account == null ?
                bbvaAccountManager.getDefaultAccountData(mKey) :
                accountManager.getUserData(account, mKey);
    }

    @Override
    public void save(final String uid) {
        // A null uid is passed through unchanged to whichever manager handles it.
        if(account == null){
            bbvaAccountManager.addDefaultAccountData(mKey, uid);
        }else{
            accountManager.setUserData(account, mKey, uid);
        }
    }
}
