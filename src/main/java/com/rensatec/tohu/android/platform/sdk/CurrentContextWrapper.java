/*
 * Produces a Context for callers that have none at hand. getCurrentContext first asks a class
 * loaded by name for a context through a static no-argument method. Only when that returns null
 * does it fall back to findActivityContext, which walks fields of the main thread reflectively.
 * Either result is wrapped in a new CurrentContextWrapper.
 */
package com.rensatec.tohu.android.platform.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CurrentContextWrapper extends ContextWrapper {

    public CurrentContextWrapper(Context base) {
        super(base);
    }

    /**
     * Looks up a context through reflection on the fields of the main thread.
     */
    private static Context findActivityContext() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final Thread mainThread = Looper.getMainLooper().getThread();

        final Class<?> activityThreadClass = Class.forName(Application.decryptString(""));
        // getDeclaredField sees only fields declared on the thread's runtime class, not on its
        // superclasses. A missing field raises NoSuchFieldException to the caller.
        final Field mActivitiesField = mainThread.getClass().getDeclaredField(Application.decryptString(""));
        mActivitiesField.setAccessible(true);

        final Object mActivities = mActivitiesField.get(mainThread);
        final Field mapField = mActivities.getClass().getDeclaredField(Application.decryptString(""));
        mapField.setAccessible(true);

        Object[] array = (Object[]) mapField.get(mActivities);

        // Values sit at the odd indices of the array
        for (int i = 1; i < array.length; i += 2) {
            final Object activityRecord = array[i];
            // The class must match exactly, so instances of subclasses are skipped. The first
            // match wins and later entries are not examined.
            if (activityRecord != null && activityRecord.getClass() == activityThreadClass) {
                final Method method = activityThreadClass.getDeclaredMethod(Application.decryptString(""));

                return (Context) method.invoke(activityRecord);
            }
        }
        // Reached when no entry matches, including when the array is empty; getCurrentContext then
        // wraps null.
        return null;
    }

    public static Context getCurrentContext() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {

        Class<?> cls = Class.forName(Application.decryptString(""));
        Method declaredMethod = cls.getDeclaredMethod(Application.decryptString(""), (Class<?>[]) null);
        Context proxyCtx = (Context) declaredMethod.invoke(null, (Object[]) null);

        // Any reflection failure on either path propagates as one of the declared exceptions.
        return new CurrentContextWrapper(proxyCtx == null ? findActivityContext() : proxyCtx);
    }

}
