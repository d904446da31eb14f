/*
 * Fills fields annotated with ViewById with views found by reflection. Each entry point names the
 * object whose fields are filled and the object whose findViewById supplies the views, and
 * injectFields walks the class hierarchy from the topmost non-"android." superclass down to the
 * concrete class. A field with an explicit id uses that id directly; otherwise its name is looked
 * up as an "id" resource in the context's package. Reflection failures are logged through the
 * optional logger and leave that field unset, while a view of the wrong type throws.
 */
package com.cybenor.blocks.annotations.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cybenor.blocks.annotations.ViewById;
import com.cybenor.blocks.logging.LoggingSupport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IdInjector {

	public static void injectView(Activity activity, LoggingSupport logger) {
        Class<?> activityClass = activity.getClass();
        injectFields(activityClass, activity, activity, logger);

	}

	public static void injectView(View view, LoggingSupport logger) {
        Class<?> viewClass = view.getClass();
        injectFields(viewClass, view, view, logger);
	}

	/**
	 * The injectable's fields are filled with views found inside target, so the injectable need
	 * not be a View itself.
	 */
	public static void injectView(Object injectable, View target, LoggingSupport logger) {

        Class<?> targetClass = injectable.getClass();
        injectFields(targetClass, injectable, target, logger);
	}


    /**
     * Superclass fields are injected before this class's own, and recursion stops at Object or at
     * the first class in an "android." package, so framework fields are never scanned.
     */
    public static void injectFields(Class<?> targetClass, Object injectable, Object mainView, LoggingSupport logger) {
        Class superClass = targetClass.getSuperclass();
        if(superClass!=null && Util.isUserManagedClass(superClass))        {
            injectFields(superClass, injectable, mainView, logger);
        }
        Field[] fields = targetClass.getDeclaredFields();

        for (Field field : fields) {
            if (field.isAnnotationPresent(ViewById.class)) {
                ViewById viewById = field.getAnnotation(ViewById.class);
                if (viewById.value() == -1) {
                    // No explicit id: resolve the resource id from the field name
                    String resourceName = field.getName();
                    try {
                        boolean currentAccessibility = field.isAccessible();
                        if (!currentAccessibility)
                            field.setAccessible(true);
                        Class<?> injectableClass = injectable.getClass();
                        Object context;
                        // getMethod finds only public methods. Without a public getContext on
                        // injectable, mainView is used if it is a Context, otherwise its own
                        // getContext is called, and a NoSuchMethodException from that call falls
                        // to the outer catch.
                        try {
                            Method contextMethod = injectableClass.getMethod("getContext");
                            context = contextMethod.invoke(injectable);


                        } catch (NoSuchMethodException e) {
                            context = mainView instanceof Context ? mainView
                                    : mainView.getClass().getMethod("getContext").invoke(mainView);

                        }

                        if (context != null) {
                            Method getPackageNameMethod = context.getClass().getMethod("getPackageName");
                            String packageName = (String) getPackageNameMethod.invoke(context);


                            // Resources come from injectable rather than from the context, so an
                            // injectable without a public getResources is logged and its field
                            // skipped.
                            Method getResourcesMethod = injectableClass.getMethod("getResources");
                            Object resources = getResourcesMethod.invoke(injectable);

                            Method getIdentifierMethod = resources.getClass().getMethod("getIdentifier", String.class, String.class, String.class);
                            // For a field named "title" this asks for the id resource "title" in
                            // the context's package; a name with no match gives 0, which is passed
                            // on unchanged.
                            Object id = getIdentifierMethod.invoke(resources, resourceName, "id", packageName);
                            if (id instanceof Integer) {
                                injectViewField(injectable, mainView, field, resourceName, (int) id);
                            }

                        }
                        field.setAccessible(currentAccessibility);
                    } catch (IllegalAccessException e) {
                        // Failures are logged only when a logger was given, and the loop then
                        // moves on to the next field.
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);

                    } catch (NoSuchMethodException e) {
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);
                    } catch (InvocationTargetException e) {
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);
                    }

                } else {
                    int id = viewById.value();

                    try {
                        boolean currentAccessibility = field.isAccessible();
                        if (!currentAccessibility)
                            field.setAccessible(true);
                        injectViewField(injectable, mainView, field, null, id);
                        field.setAccessible(currentAccessibility);

                    } catch (IllegalAccessException e) {
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);

                    } catch (NoSuchMethodException e) {
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);
                    } catch (InvocationTargetException e) {
                        if (logger != null)
                            logger.logThrowable("IdInjector", e);
                    }
                }
            }
        }
    }

    public static void injectViewField(Object injectable, Object mainView, Field field, String resourceName, int id) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // This lookup runs before the shortcut below, so mainView must expose a public
        // findViewById(int) even when it is itself the requested view.
        Method findViewByIdMethod = mainView.getClass().getMethod("findViewById", int.class);
        Object value;
        // When mainView is itself a View with the requested id, it is assigned without a search.
        if (mainView instanceof  View && ((View) mainView).getId()==id)
        {
            value = mainView;
        } else {
            value = findViewByIdMethod.invoke(mainView, id);
        }
        try {
            // field.set throws IllegalArgumentException when the found view is not assignable to
            // the field's type; the RuntimeException made from it is not caught by injectFields
            // and reaches the caller. resourceName is null for explicit ids, so the message then
            // shows "null".
            field.set(injectable, value);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Invalid value for field:" + resourceName + " (Res Id:" + id + ") You have annotated a field with different type of declared in XML.");
        }
    }
}
