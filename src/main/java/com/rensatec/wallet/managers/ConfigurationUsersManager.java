/*
 * Holds a list of ConfigurationUser entries and a current-user index. Each entry is persisted as
 * ciphered JSON in the "ConfigurationUserStore" preferences file under "ConfigurationUserJson"
 * plus its position, and the count is stored under "ConfigurationUserSize". Loading reads that
 * count, restores entries in order and adds them through addConfigurationUser, which skips any
 * entry already in the list. Lookups go by case-insensitive user name or by the stored index,
 * which is kept only in memory.
 */
package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;
import java.util.Vector;

public class ConfigurationUsersManager extends BaseDataManager {

    public Vector<ConfigurationUser> users;
    /**
     * -1 means no current user. It is a plain position, so after a reload or removal it may refer
     * to whichever entry now sits there; getCurrentConfigurationUser checks it against the list
     * size.
     */
    public int currentIndex = -1;

    public ConfigurationUsersManager() {
        this.users = new Vector<ConfigurationUser>();
    }

    @Override
    public boolean hasInternalStorage() {
        return true;
    }

    @Override
    public void loadPreferences() {
        removeLocal();

        Application context = WalletApplication.getInstance();
        SharedPreferences store = context.getSharedPreferences("ConfigurationUserStore", Context.MODE_PRIVATE);

        String strJson;
        // With no stored count the loop runs zero times and the list stays empty.
        int size = CipherUtils.loadCipheredInteger(context, store, "ConfigurationUserSize", 0);
        try {
            for (int index = 0; index < size; index++) {
                // Construct a gson structure to read string data
                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                // Restore user
                strJson = CipherUtils.loadCipheredValue(context, store, "ConfigurationUserJson" + index, "");
                if (strJson != null) {
                    // Entries parsed before a failure stay in the list. Malformed JSON
                    // additionally wipes the whole store, so the next load starts empty.
                    this.addConfigurationUser(gson.fromJson(strJson, ConfigurationUser.class));
                }
            }
        } catch (JsonSyntaxException je) {
            // Importante: los datos son inconsistentes y no se podrán recuperar, así que se borran.
            this.removeAllConfigurationsUser();
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void loadFromXml() {

    }

    @Override
    public void removeLocal() {
        if (this.users != null) {
            this.users.clear();
        }
    }

    @Override
    public void savePreferences() {
        Application context = WalletApplication.getInstance();

        SharedPreferences store = context.getSharedPreferences("ConfigurationUserStore", Context.MODE_PRIVATE);

        String strJson;
        int size = this.users.size();

        ConfigurationUser configurationUser;
        // The old store is not cleared first, so keys above the new count survive, but
        // loadPreferences never reads them because its loop is bounded by the saved count. For
        // example, saving 3 users after 5 leaves keys 3 and 4 unread.
        CipherUtils.saveCipheredLong(context, store, "ConfigurationUserSize", size);
        for (int index = 0; index < size; index++) {
            configurationUser = this.users.get(index);

            // User
            if (configurationUser != null) {
                strJson = new GsonBuilder().setPrettyPrinting().create().toJson(configurationUser);
                if (strJson != null) {
                    CipherUtils.saveCipheredValue(context, store, "ConfigurationUserJson" + index, strJson);
                }
            }
        }

    }

    @Override
    public void save() {
        this.savePreferences();
    }

    public void removeAllConfigurationsUser() {
        Application context = WalletApplication.getInstance();
        SharedPreferences store = context.getSharedPreferences("ConfigurationUserStore", Context.MODE_PRIVATE);

        // Delete old data
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        editor.commit();
    }


    public void addConfigurationUser(ConfigurationUser aConfigurationUser) {
        if (this.users != null) {
            // contains relies on ConfigurationUser's equals, so loading an entry that equals one
            // already present keeps a single copy.
            if (!this.users.contains(aConfigurationUser)) {
                this.users.add(aConfigurationUser);
            }
        }
    }

    public void clear() {
        if (this.users != null) {
            this.users.clear();
        }
        this.removeAllConfigurationsUser();
    }

    /**
     * Compares both names upper-cased in the default locale and returns the first match, so "Ana"
     * finds a stored "ANA". Null input, a missing list or no match gives null.
     */
    public ConfigurationUser getConfigurationFromUserName(String userName) {
        ConfigurationUser result = null;
        if (userName == null) {
            return result;
        }

        String nameUpper = userName.toUpperCase(Locale.getDefault());

        if (this.users == null) {
            return result;
        }

        ConfigurationUser item;
        int size = this.users.size();
        for (int index = 0; (index < size) && (result == null); index++) {
            item = this.users.get(index);
            if (item == null) {
                continue;
            }

            String email = item.getUserName();
            if ((email != null) && nameUpper.equals(email.toUpperCase(Locale.getDefault()))) {
                result = item;
            }
        }

        return result;
    }

    public ConfigurationUser getCurrentConfigurationUser() {
        ConfigurationUser result = null;
        if ((this.currentIndex >= 0) && (this.currentIndex < this.users.size())) {
            result = this.users.get(this.currentIndex);
        }
        return result;
    }

    public void setCurrentConfigurationUser(ConfigurationUser value) {
        // A value not in the list also yields -1 through indexOf, which clears the current user.
        this.currentIndex = (value == null ? -1 : this.users.indexOf(value));
    }
}
