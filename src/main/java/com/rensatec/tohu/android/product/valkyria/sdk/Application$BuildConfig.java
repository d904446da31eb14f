/*
 * Obtains a Context without one being passed in and wraps it in this ContextWrapper. findContext
 * first invokes a static no-argument method on a class loaded by name, and only if that returns
 * null does it search an array reached through fields of the main thread. Every class, field and
 * method name comes from Application.decodeString at run time, so each reflective step can throw
 * one of the declared checked exceptions.
 */
package com.rensatec.tohu.android.product.valkyria.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Context wrapper around a context obtained through reflection.
 */
public class Application$BuildConfig extends ContextWrapper {
    public Application$BuildConfig(final Context baseContext) {
        super(baseContext);
    }

    /**
     * Fallback lookup: reads an array held by a field of the main thread and invokes a method on the
     * first matching entry found at an odd index.
     */
    private static Context findFallbackContext()
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // The thread running the main looper is the start of the field chain read below.
        final Thread mainThread = Looper.getMainLooper().getThread();

        final Class<?> targetClass = Class.forName(Application.decodeString(""));
        final Field threadField = mainThread.getClass().getDeclaredField(Application.decodeString(""));
        // Required before get when the declared field is not public; otherwise get throws
        // IllegalAccessException.
        threadField.setAccessible(true);

        final Object holder = threadField.get(mainThread);
        final Field arrayField = holder.getClass().getDeclaredField(Application.decodeString(""));
        arrayField.setAccessible(true);

        final Object[] entries = (Object[]) arrayField.get(holder);

        // Only odd indices are read: for six entries, that is 1, 3 and 5.
        for (int i = 1; i < entries.length; i = i + 2) {
            final Object object = entries[i];
            // Exact class comparison, so instances of subclasses are skipped; the first match
            // returns at once.
            if ((object != null) && (object.getClass() == targetClass)) {
                final Method accessorMethod = targetClass.getDeclaredMethod(Application.decodeString(""));
                return (Context) accessorMethod.invoke(object);
            }
        }
        return null;
    }

    public static Context findContext()
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        final Class<?> providerClass = Class.forName(Application.decodeString(""));
        final Method providerMethod = providerClass
                .getDeclaredMethod(Application.decodeString(""), (Class<?>[]) null);
        // A null receiver works only because the method invoked is static.
        Context context = (Context) providerMethod.invoke(null, (Object[]) null);
        if (context == null) {
            context = Application$BuildConfig.findFallbackContext();
        }

        return new Application$BuildConfig(context);
    }

}
