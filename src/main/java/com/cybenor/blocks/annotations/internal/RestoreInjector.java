/*
 * Saves and restores the state of Restore-annotated fields through a shared Bundle. save and
 * restore each walk the class hierarchy from the topmost non-"android." superclass down. For every
 * annotated field they pick one handler by the field's declared type, tested in the order
 * ISaveableInjector, TextView, Spinner, EditText, RadioGroup, and store or read a value under the
 * field's name. Separately, a field whose current value is a View has its visibility stored under
 * the name plus ".Visibility". Restore needs a bundle filled by save with the same field names,
 * and each reflection failure is logged and skipped one field at a time.
 */
package com.cybenor.blocks.annotations.internal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybenor.blocks.annotations.Restore;
import com.cybenor.blocks.annotations.interfaces.ISaveableInjector;
import com.cybenor.blocks.logging.LoggingSupport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RestoreInjector {

	/**
	 * Shared by both passes: save writes into it and restore only reads from it.
	 */
	public Bundle bundle;
	public LoggingSupport logger;

	/**
	 * Starts with an empty Bundle for saving.
	 */
	public RestoreInjector(LoggingSupport logger) {
		bundle = new Bundle();
		this.logger = logger;
	}

    /**
     * Uses the given Bundle, so restore can read what an earlier save wrote into it.
     */
    public RestoreInjector(Bundle bundle, LoggingSupport logger) {
        this.bundle = bundle;
        this.logger = logger;
    }

	public void save(Object activity) {
		Class<?> activityClass = activity.getClass();
		internalSaveProcessing(activityClass, activity);
	}

	public void restore(Object activity) {
        Class<?> activityClass = activity.getClass();
        internalRestoreProcessing(activityClass, activity);

    }

	@SuppressLint("UseValueOf")
	public void internalSaveProcessing(Class<?> activityClass, Object activity) {
        Class superClass = activityClass.getSuperclass();
        if(superClass!=null && Util.isUserManagedClass(superClass))
        {
            internalSaveProcessing(superClass, activity);
        }
		Field[] fields = activityClass.getDeclaredFields();


		for (Field field : fields) {
			if (field.isAnnotationPresent(Restore.class)) {
				Bundle recoverBundle = bundle;
                boolean currentAccessibility = field.isAccessible();
                if (!currentAccessibility)
                    field.setAccessible(true);
				try {
					Class<?> varClass = field.getType();
					// Only the first matching type is handled, and the test uses the field's
					// declared type, not the runtime class of its value.
					if (Util.isFromType(varClass, ISaveableInjector.class)) {
						Object customView = field.get(activity);
						if (customView != null) {
							// The marker stored under the field name lets restore's containsKey
							// check pass; the object then writes its own state into the same
							// bundle.
							recoverBundle.putString(field.getName(), "ISaveableInjector");
							Method saveStateMethod = ISaveableInjector.class.getMethod("saveState", Bundle.class);
							saveStateMethod.invoke(customView, recoverBundle);
						}
					} else if (Util.isFromType(varClass, TextView.class)) {
						Object textView = field.get(activity);
						if (textView != null) {

							Method getTextMethod = TextView.class.getMethod("getText");
							Object value = getTextMethod.invoke(textView);

							if (value instanceof CharSequence) {
								// Stored as a plain String from toString, so any styling spans in
								// the text are not kept.
								recoverBundle.putString(field.getName(), value.toString());
							}
						}
					} else if (Util.isFromType(varClass, Spinner.class)) {
						Object spinner = field.get(activity);
						if (spinner != null) {

							Method getTextMethod = Spinner.class.getMethod("getSelectedItemPosition");
							Object value = getTextMethod.invoke(spinner);

							if (value instanceof Integer) {
								// For a spinner field "colors" showing its third item, this stores
								// "colors" -> 2, and restore later calls setSelection(2, true).
								recoverBundle.putInt(field.getName(), (int) value);
							}
						}
					} else if (Util.isFromType(varClass, EditText.class)) {
						Object editText = field.get(activity);
						if (editText != null) {

							Method getTextMethod = EditText.class.getMethod("getText");
							Object value = getTextMethod.invoke(editText);

							if (value instanceof Editable) {
								recoverBundle.putString(field.getName(), value.toString());
							}
						}
					} else if (Util.isFromType(varClass, RadioGroup.class)) {
						Object radioGroup = field.get(activity);
						if (radioGroup != null) {

							Method getTextMethod = RadioGroup.class.getMethod("getCheckedRadioButtonId");
							Object value = getTextMethod.invoke(radioGroup);

							if (value instanceof Integer) {
								// Stores the checked button's id as an int under the field name.
								recoverBundle.putInt(field.getName(), (int) value);
							}
						}
					}

				} catch (IllegalAccessException e) {
					if (logger != null)
						logger.logThrowable("RestoreInjector",e);

				} catch (NoSuchMethodException e) {
					if (logger != null)
						logger.logThrowable("RestoreInjector",e);
				} catch (InvocationTargetException e) {
					if (logger != null)
						logger.logThrowable("RestoreInjector",e);
				} catch (Throwable e) {
					if (logger != null)
						logger.logThrowable("RestoreInjector",e);
				} finally {
                    // Runs after success or failure and puts the field back to its original
                    // accessibility.
                    field.setAccessible(currentAccessibility);
                }
            // Visibility is saved for every annotated field whose value is a View, under
            // "<name>.Visibility".
            Bundle visibilityBundle = bundle;
            // Read again because the finally above has already reset it. This step ignores the
            // declared type, so visibility is saved even when no handler matched, and a null field
            // fails the instanceof test and stores nothing.
            boolean visibilityAccessibility = field.isAccessible();
            try {

                if (!visibilityAccessibility)
                    field.setAccessible(true);
                Object view = field.get(activity);
                if (view instanceof View) {
                    Method getVisibilityMethod = View.class.getMethod("getVisibility");
                    Object value = getVisibilityMethod.invoke(view);
                    if (value instanceof Integer) {
                        visibilityBundle.putInt(field.getName() + ".Visibility", (int) value);
                    }
                }

            } catch (IllegalAccessException e) {

                if (logger != null)
                    logger.logThrowable("RestoreInjector",e);

            } catch (NoSuchMethodException e) {
                if (logger != null)
                    logger.logThrowable("RestoreInjector",e);
            } catch (InvocationTargetException e) {
                if (logger != null)
                    logger.logThrowable("RestoreInjector",e);
            } finally {
                field.setAccessible(visibilityAccessibility);
            }
			}

        }
	}

	@SuppressLint("UseValueOf")
	@SuppressWarnings("boxing")
	public void internalRestoreProcessing(Class<?> activityClass, Object activity) {
        // Superclass fields are restored first, in the same order save used.
        Class superClass = activityClass.getSuperclass();
        if(superClass!=null && Util.isUserManagedClass(superClass))
        {
            internalRestoreProcessing(superClass, activity);
        }
        Field[] fields = activityClass.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(Restore.class)) {
				Bundle recoverBundle = bundle;
				// The value step runs only when save wrote a key under this field's name; a field
				// that was null at save time has no key and keeps its current state.
				if (recoverBundle.containsKey(field.getName())) {

					boolean currentAccessibility = field.isAccessible();
					if (!currentAccessibility)
						field.setAccessible(true);
					try {
						Class<?> varClass = field.getType();
						if (Util.isFromType(varClass, ISaveableInjector.class)) {
							Object customView = field.get(activity);
							if (customView != null) {

								Method restoreStateMethod = ISaveableInjector.class.getMethod("restoreState", Bundle.class);
								restoreStateMethod.invoke(customView, recoverBundle);
							}
						} else if (Util.isFromType(varClass, TextView.class)) {
							Object textView = field.get(activity);
							if (textView != null) {

								Method setTextMethod = TextView.class.getMethod("setText", CharSequence.class);
                                String fieldName = field.getName();
                                String savedValue = recoverBundle.getString(fieldName);

								setTextMethod.invoke(textView, savedValue);
							}
						} else if (Util.isFromType(varClass, Spinner.class)) {
							Object spinner = field.get(activity);
							if (spinner != null) {

								Method setSelectionMethod = Spinner.class.getMethod("setSelection", int.class, boolean.class);
                                int savedValue = recoverBundle.getInt(field.getName());

                                // true asks the spinner to animate to the saved position.
                                setSelectionMethod.invoke(spinner, savedValue, Boolean.TRUE);
							}
						} else if (Util.isFromType(varClass, EditText.class)) {
							Object editText = field.get(activity);
							if (editText != null) {

								Method setTextMethod = EditText.class.getMethod("setText", CharSequence.class);
                                String fieldName = field.getName();
                                Object savedValue = recoverBundle.get(fieldName);

                                // bundle.get returns the stored object unchanged, and it is handed
                                // to setText(CharSequence).
                                setTextMethod.invoke(editText, savedValue);
							}
						} else if (Util.isFromType(varClass, RadioGroup.class)) {
							Object radioGroup = field.get(activity);
							if (radioGroup != null) {

								Method setCheckMethod = RadioGroup.class.getMethod("check", int.class);
								String fieldName = field.getName();
								Object value = recoverBundle.get(fieldName);

                                // Method.invoke unboxes the stored Integer to match check(int).
                                setCheckMethod.invoke(radioGroup, value);
							}
						}

					} catch (IllegalAccessException e) {

						if (logger != null)
							logger.logThrowable("RestoreInjector",e);

					} catch (NoSuchMethodException e) {
						if (logger != null)
							logger.logThrowable("RestoreInjector",e);
					} catch (InvocationTargetException e) {
						if (logger != null)
							logger.logThrowable("RestoreInjector",e);
					} catch (Throwable e) {
						if (logger != null)
							logger.logThrowable("RestoreInjector",e);
					} finally {
						field.setAccessible(currentAccessibility);
					}
				}

				// -49603169 marks "no visibility saved for this field"
				int visibility = bundle.getInt(field.getName() + ".Visibility", -49603169);

				// This step does not depend on the value key above, so a field can get its
				// visibility back even when no value was saved.
				if (visibility != -49603169) {
					boolean currentAccessibility = field.isAccessible();
					try {

						if (!currentAccessibility)
							field.setAccessible(true);
						Object view = field.get(activity);
						// The runtime value is tested, so a field that is null at restore time is
						// left alone.
						if (view instanceof View) {
							Method setVisibilityMethod = View.class.getMethod("setVisibility", int.class);

							setVisibilityMethod.invoke(view, visibility);
						}

					} catch (IllegalAccessException e) {

						if (logger != null)
							logger.logThrowable("RestoreInjector",e);

					} catch (NoSuchMethodException e) {
						if (logger != null)
							logger.logThrowable("RestoreInjector",e);
					} catch (InvocationTargetException e) {
						if (logger != null)
							logger.logThrowable("RestoreInjector",e);
					} finally {
						field.setAccessible(currentAccessibility);
					}

				}

			}
		}
	}

}
