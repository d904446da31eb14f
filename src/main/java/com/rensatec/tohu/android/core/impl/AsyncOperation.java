package com.rensatec.tohu.android.core.impl;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.core.utils.LogTohu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's backend operations one after another off the caller's thread and hands each
 * result to its callback: the code the operation returns, or the callback code of the
 * TohuSdkException it throws (3, internal error, for any other failure), with a Bundle that is
 * never null.
 */
public final class AsyncOperation {

    /** Key of the failure's broadcast code in the result Bundle. */
    public static final String ERROR_KEY = "error";

    private static final String TAG = "AsyncOperation";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Job {
        /**
         * @param data the result Bundle to fill
         * @return the result code for the callback
         */
        int run(Bundle data) throws Exception;
    }

    private AsyncOperation() {
    }

    public static void execute(final ResultReceiver callback, final Job job) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bundle data = new Bundle();
                int code;
                try {
                    code = job.run(data);
                } catch (TohuSdkException e) {
                    LogTohu.w(TAG, e);
                    code = e.getCallbackCode();
                    data.putString(ERROR_KEY, e.getBroadcastCode());
                } catch (Exception e) {
                    LogTohu.w(TAG, e);
                    code = 3;
                    data.putString(ERROR_KEY, "TOHU_INTERNAL_ERROR");
                }
                if (callback != null) {
                    callback.send(code, data);
                }
            }
        });
    }
}
