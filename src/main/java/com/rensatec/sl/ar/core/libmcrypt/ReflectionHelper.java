package com.rensatec.sl.ar.core.libmcrypt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The two object operations {@link MemberAccess} needs besides plain reflection: an instance
 * allocated without running a constructor, and a constructor run on such an instance. Java code
 * cannot run a constructor on an existing object, so the constructor builds a fresh instance whose
 * fields are then copied into the allocated one.
 */
public final class ReflectionHelper {

    public static Object allocateInstance(Class target) {
        try {
            final Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            final Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            final Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocate.invoke(theUnsafe.get(null), target);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot allocate " + target.getName(), e);
        }
    }

    /**
     * The shorty (JNI-style parameter letters) is the constructor's own, so only the arguments are
     * used.
     */
    public static void callConstructor(Object obj, Constructor constructor, String shorty, Object[] arguments) {
        try {
            constructor.setAccessible(true);
            final Object built = constructor.newInstance(arguments);
            for (Class<?> c = constructor.getDeclaringClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(obj, f.get(built));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot run constructor " + constructor, e);
        }
    }
}
