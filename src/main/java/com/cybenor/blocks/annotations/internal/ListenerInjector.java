/*
 * Attaches click handling to views by reflection, for one object and the view tree it searches.
 * registerClickListeners first handles the non-"android." superclasses; then, in each class, it
 * sets the value of every OnClick-annotated field as the listener of each listed view. It then
 * wraps every OnClick-annotated method in a MethodClickListener for each listed view. Views come
 * from origin's public findViewById(int), and setOnClickListener is looked up on each view's
 * runtime class. Missing views and reflection failures are logged and skipped, while an annotation
 * with no ids throws.
 */
package com.cybenor.blocks.annotations.internal;

import android.app.Activity;
import android.view.View;

import com.cybenor.blocks.annotations.OnClick;
import com.cybenor.blocks.logging.LoggingSupport;

import injection.listener.click.method.handler.MethodClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ListenerInjector {

    public static void injectListeners(Activity activity, LoggingSupport logger) {
        Class<?> activityClass = activity.getClass();
        registerClickListeners(activityClass, activity, activity, logger);
    }

    public static void injectView(View injectable, LoggingSupport logger) {
        Class<?> listenerClass = injectable.getClass();
        registerClickListeners(listenerClass, injectable, injectable, logger);
    }

    /**
     * subject supplies the annotated fields and methods, while target is the tree searched for the
     * views.
     */
    public static void injectView(Object subject, View target, LoggingSupport logger) {
        Class<?> listenerClass = subject.getClass();
        registerClickListeners(listenerClass, subject, target, logger);
    }

    /**
     * Superclass listeners are registered before the subclass's, and within one class fields are
     * handled before methods.
     */
    public static void registerClickListeners(Class<?> clickClass, Object subject, Object origin, LoggingSupport logger) {
        Class superClass = clickClass.getSuperclass();
        if(superClass!=null && Util.isUserManagedClass(superClass))
        {
            registerClickListeners(superClass, subject, origin, logger);
        }
        Field[] fields = clickClass.getDeclaredFields();

        for (Field field : fields) {
            if(field.isAnnotationPresent(OnClick.class)) {
                OnClick onClickAnnotation = field.getAnnotation(OnClick.class);
                int[] ids = onClickAnnotation.value();
                // A null or empty id list throws a RuntimeException that none of the catches below
                // handle, so processing stops for the rest of the hierarchy.
                if (ids != null && ids.length>0) {

                    // One field can serve several views: with ids {a, b}, the same listener object
                    // is set on both.
                    for (int id : ids) {

                        try {
                            boolean currentAccessibility = field.isAccessible();
                            if (!currentAccessibility)
                                field.setAccessible(true);

                            Method findViewByIdMethod = origin.getClass().getMethod("findViewById", int.class);
                            Object value = findViewByIdMethod.invoke(origin, id);
                            // A missing view is logged as an IllegalStateException and only this
                            // id is skipped. Accessibility is reset first because the continue
                            // bypasses the reset below.
                            if (value == null) {
                                field.setAccessible(currentAccessibility);
                                if (logger != null)
                                    logger.logThrowable("ListenerInjector",
                                            new IllegalStateException("No view found for id " + id));
                                continue;
                            }

                            Method setListener = value.getClass().
                                    getMethod("setOnClickListener", View.OnClickListener.class);

                            // The field value is passed as it is, so a null field clears the
                            // view's listener.
                            setListener.invoke(value, field.get(subject));

                            field.setAccessible(currentAccessibility);

                        } catch (IllegalAccessException e) {
                            // Logged only when a logger exists, and the loop continues with the
                            // next id.
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);

                        } catch (NoSuchMethodException e) {
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);
                        } catch (InvocationTargetException e) {
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);
                        }
                    }
                } else {
                    throw new RuntimeException("You need to provide the view ids to the annotation for process OnClick events" );
                }
            }
        }

        Method[] methods = clickClass.getDeclaredMethods();
        for (final Method method : methods) {
            if(method.isAnnotationPresent(OnClick.class)) {
                OnClick onClickAnnotation = method.getAnnotation(OnClick.class);
                int[] ids = onClickAnnotation.value();
                if (ids != null && ids.length>0) {

                    for (int id : ids) {

                        try {
                            Method findViewByIdMethod = origin.getClass().getMethod("findViewById", int.class);
                            Object value = findViewByIdMethod.invoke(origin, id);
                            if (value == null) {
                                if (logger != null)
                                    logger.logThrowable("ListenerInjector",
                                            new IllegalStateException("No view found for id " + id));
                                continue;
                            }

                            Method setListener = value.getClass().
                                    getMethod("setOnClickListener", View.OnClickListener.class);

                            // A new MethodClickListener is built for each view, holding the
                            // method, the subject and that view.
                            setListener.invoke(value, new MethodClickListener(method, subject, value, logger));

                        } catch (IllegalAccessException e) {
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);

                        } catch (NoSuchMethodException e) {
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);
                        } catch (InvocationTargetException e) {
                            if (logger != null)
                                logger.logThrowable("ListenerInjector",e);
                        }
                    }
                } else {
                    throw new RuntimeException("You need to provide the view ids to the annotation for process OnClick events" );
                }
            }
        }
    }
}
