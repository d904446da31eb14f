/*
 * Keeps push messages only in memory: nothing here writes them to the "MessagePushStore"
 * preferences file, loadPreferences just empties the list, and savePreferences and save wipe that
 * file. Removing a message or saving therefore clears the stored data, while the in-memory list
 * keeps the remaining messages.
 */
package com.rensatec.wallet.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.managers.model.MessagePush;

import java.util.Vector;

public class MessagesPushManager  extends BaseDataManager {

    public Vector<MessagePush> messages;

    public MessagesPushManager() {
        this.messages = new Vector<MessagePush>();
    }

    @Override
    public boolean hasInternalStorage() {
        return true;
    }

    @Override
    public void loadPreferences() {
        this.removeLocal();
    }

    @Override
    public void loadFromXml() {

    }

    @Override
    public void removeLocal() {
        if (this.messages != null) {
            this.messages.clear();
        }
    }

    @Override
    public void savePreferences() {
        this.removeAllMessages();
    }

    @Override
    public void save() {
        this.savePreferences();
    }

    public void removeAllMessages() {
        Application context = WalletApplication.getInstance();
        SharedPreferences store = context.getSharedPreferences("MessagePushStore", Context.MODE_PRIVATE);

        // Delete old data
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removal uses MessagePush's equals, and the save afterwards clears the whole store.
     */
    public void removeMessage(MessagePush message) {
        if(messages!=null) messages.remove(message);
        this.save();
    }

    public void clear() {
        if (this.messages != null) {
            this.messages.clear();
        }
        this.removeAllMessages();
    }

    /**
     * Scans the whole list without stopping, so if several messages share the id the last one
     * wins. Null entries are skipped, and no match gives null.
     */
    public MessagePush getMessageFromIdMessage(int idMessage) {
        MessagePush result = null;
        if (this.messages == null) {
            return result;
        }

        MessagePush item;
        int size = this.messages.size();
        for (int index = 0; (index < size); index++) {
            item = this.messages.get(index);
            if (item == null) {
                continue;
            }

            if (item.getIdMessage() != idMessage) {
                continue;
            }

            result = item;
        }

        return result;
    }
}
