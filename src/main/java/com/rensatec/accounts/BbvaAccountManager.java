/*
 * Stores and reads string key-value data through the Android AccountManager for accounts of one
 * type, read from a string resource. Building the manager registers one fixed default account;
 * createAccount adds others. The data methods build a new Account from a name on each call, so
 * they act on the account of that name and type.
 */
package com.rensatec.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BbvaAccountManager {

    public final String accountType;
    public final AccountManager accountManager;
    public final Account account;

    public BbvaAccountManager(@NonNull Context context) {
        this.accountManager = AccountManager.get(context);
        this.accountType = context.getString(R.string.bbva_account_type);
        this.account = new Account("BBVA_Account", accountType);
        // addAccountExplicitly returns false instead of throwing when the account already exists,
        // so building the manager again does not fail for that reason.
        accountManager.addAccountExplicitly(account, null, null);
    }

    public void addAccountData(@NonNull BbvaAccount bbvaAccount, @NonNull String key, String value) {
        Account account = new Account(bbvaAccount.getName(), accountType);
        accountManager.setUserData(account, key, value);
    }

    public void addAccountData(@NonNull String accountName, @NonNull String key, String value) {
        BbvaAccount bbvaAccount = new BbvaAccount(accountName, accountType);
        // The called overload uses only the name together with this manager's own type.
        addAccountData(bbvaAccount, key, value);
    }

    public void addDefaultAccountData(@NonNull String key, String value) {
        accountManager.setUserData(this.account, key, value);
    }

    public BbvaAccount createAccount(@NonNull String accountName) {
        Account newAccount = new Account(accountName, accountType);
        accountManager.addAccountExplicitly(newAccount, null, null);
        // The returned value has the same name and type whether or not the account was newly
        // added.
        return new BbvaAccount(accountName, accountType);
    }

    @Nullable
    public String getAccountData(@NonNull BbvaAccount bbvaAccount, @NonNull String key) {
        Account account = new Account(bbvaAccount.getName(), accountType);
        // getUserData returns null when no value is stored for the key.
        return accountManager.getUserData(account, key);
    }

    @Nullable
    public String getAccountData(@NonNull String accountName, @NonNull String key) {
        BbvaAccount bbvaAccount = new BbvaAccount(accountName, accountType);
        return getAccountData(bbvaAccount, key);
    }

    public BbvaAccount getDefaultAccount() {
        // Uses the same fixed name the constructor registered, so it refers to the same account as
        // this.account.
        return new BbvaAccount("BBVA_Account", accountType);
    }

    @Nullable
    public String getDefaultAccountData(@NonNull String key) {
        return accountManager.getUserData(this.account, key);
    }
}
