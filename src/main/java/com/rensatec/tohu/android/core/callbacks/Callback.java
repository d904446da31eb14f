package com.rensatec.tohu.android.core.callbacks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class Callback extends ResultReceiver {
    /**
     * A no-argument Handler binds to the calling thread's Looper, so construct this on a thread
     * that has one. Results are delivered on that thread.
     */
    public Callback() {
        super(new Handler());
    }

    public abstract void onFailure(int resultCode, Bundle data);
    public abstract void onSuccess(Bundle data);

    /**
     * Override this method to get the data from the success or the failed response
     * @param resultCode the status code
     * @param resultData the data to be read
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only RESULT_OK counts as success. Every other code, RESULT_CANCELED included, goes to
        // onFailure with the code.
        if(resultCode==Activity.RESULT_OK){
            onSuccess(resultData);
        }else{
            onFailure(resultCode, resultData);
        }
    }
}
