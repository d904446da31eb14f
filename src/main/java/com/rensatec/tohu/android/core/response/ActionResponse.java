package com.rensatec.tohu.android.core.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an SDK action, sent to the app in local broadcasts under the key TOHU_RESPONSE. The
 * data (an UpdateCardResponse or a PaymentResponse) travels only inside the process: a parcel
 * carries the result alone.
 */
public class ActionResponse implements Parcelable {

    private final String result;
    private final Object data;

    public ActionResponse(String result, Object data) {
        this.result = result;
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    public static final Parcelable.Creator<ActionResponse> CREATOR = new Parcelable.Creator<ActionResponse>() {

        @Override
        public ActionResponse createFromParcel(Parcel source) {
            return new ActionResponse(source.readString(), null);
        }

        @Override
        public ActionResponse[] newArray(int size) {
            return new ActionResponse[size];
        }
    };
}
