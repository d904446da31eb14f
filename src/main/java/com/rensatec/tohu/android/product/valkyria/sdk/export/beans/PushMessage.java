/*
 * Carries the three string values of a push message (a forward target, a type and a body), taken
 * from an Android Bundle or a String map under the same three keys, or passed in directly.
 * isToHUFoward uses the forward target to tell whether the message is for this SDK. The fields are
 * final, so an instance never changes after construction.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.beans;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushMessage {

    /**
     * Membership is exact and case-sensitive, so only this string makes isToHUFoward true.
     */
    public static final Set<String> FOWARD_TO_TOHU_VALUES = new HashSet<>(
            Arrays.asList("MOBILE_PAYMENT"));
    public static final String FORWARD_TO_DATA_KEY = "forwardTo";
    public static final String MESSAGE_DATA_KEY = "message";
    public static final String TYPE_DATA_KEY = "type";

    private final String fowardTo;

    private final String type;

    private final String message;

    public PushMessage(final Bundle data) {
        // Absent keys leave the field null.
        this.fowardTo = data.getString(PushMessage.FORWARD_TO_DATA_KEY);
        this.type = data.getString(PushMessage.TYPE_DATA_KEY);
        this.message = data.getString(PushMessage.MESSAGE_DATA_KEY);
    }

    public PushMessage(final String fowardTo, final String type, final String message) {
        this.fowardTo = fowardTo;
        this.type = type;
        this.message = message;
    }

    public PushMessage(final Map<String, String> data) {
        this.fowardTo = data.get(PushMessage.FORWARD_TO_DATA_KEY);
        this.type = data.get(PushMessage.TYPE_DATA_KEY);
        this.message = data.get(PushMessage.MESSAGE_DATA_KEY);
    }

    public String getFowardTo() {
        return this.fowardTo;
    }

    public String getMessage() {
        return this.message;
    }

    public String getType() {
        return this.type;
    }

    public boolean isToHUFoward() {
        // A null fowardTo just returns false from HashSet.contains.
        return PushMessage.FOWARD_TO_TOHU_VALUES.contains(this.fowardTo);
    }

    @Override
    public String toString() {
        // Null fields print as the word null, e.g. fowardTo='null'.
        final StringBuilder sb = new StringBuilder();
        sb.append("PushMessage{");
        sb.append("fowardTo='");
        sb.append(this.fowardTo);
        sb.append('\'');
        sb.append(", type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", message='");
        sb.append(this.message);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
