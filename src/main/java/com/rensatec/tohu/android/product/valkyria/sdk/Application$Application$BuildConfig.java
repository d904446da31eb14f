package com.rensatec.tohu.android.product.valkyria.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Static lookup tables, filled by decoding strings at class load.
 */
public final class Application$Application$BuildConfig {


    private static final int decodeKeyA = Integer.parseInt(Application.decodeString(""));
    private static final int decodeKeyB = Integer.parseInt(Application.decodeString(""));
    private static final Object[] memberCache = new Object[2469];
    private static final Class[] classCache = new Class[427];
    private static final int[] expectedHashes = new int[2469];
    private static final short[] classSlotSeeds;

    static {
        char[] charArray = Application.decodeString("").toCharArray();
        // Each entry is packed from two chars: low 16 bits first, then high 16 bits.
        for (int i = 0; i < 2469; i++) {
            expectedHashes[i] = charArray[2 * i] | (charArray[(2 * i) + 1] << 16);
        }
        classSlotSeeds = new short[2469];
        char[] charArray2 = Application.decodeString("").toCharArray();
        for (int i2 = 0; i2 < 2469; i2++) {
            classSlotSeeds[i2] = (short) charArray2[i2];
        }
    }

  public static void setStaticField(int id, Object value) throws ClassNotFoundException, IllegalAccessException {
    setField(null, id, value);
  }

  public static Object invokeStatic(int id, Object[] args) throws Throwable {
    try {
      Method method = findMethod(id);
      if (method == null) {
        throw new NoSuchMethodError(Integer.toString(id));
      }
      return method.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  public static Object invoke(Object target, int id, Object[] args) throws Throwable {
    try {
      Method method = findMethod(id);
      if (method == null) {
        throw new NoSuchMethodError(Integer.toString(id));
      }
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  private static Method findMethod(int methodId) throws ClassNotFoundException {
    // Decode the id: high half seeds the class lookup, low half is the cache slot
    int key = ((((methodId + 2099577078) ^ decodeKeyA) - 1047370030) ^ 0x4a44e1c0) + decodeKeyB;
    int typeNum = (key >>> 16);
    int idx = (key & 0xFFFF);
    Method result = (Method) memberCache[idx];
    if (result != null) return result;
    Class clazz = loadClass(idx, typeNum);
    int expectedHash = expectedHashes[idx];
    Class topClazz = clazz;
    while (clazz != null) {
      Method[] methods =
          (clazz.isInterface()) ? clazz.getMethods() : clazz.getDeclaredMethods();
      for (Method m : methods) {
        int hash = ((m.getName().hashCode() + typeNum * 31) * 31) + 40;
        Class[] params = m.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
          Class param = params[i];
          if (i != 0) {
            hash = (hash * 31) + 44;
          }
          hash = (hash * 31) + param.getName().hashCode();
        }
        hash = (hash * 31) + 41;
        hash = (hash * 31) + m.getReturnType().getName().hashCode();
        hash = (hash * 31) + typeNum;
        if (expectedHash == hash) {
          m.setAccessible(true);
          memberCache[idx] = m;
          return m;
        }
      }
      clazz = clazz.getSuperclass();
    }
    clazz = topClazz;
    while (clazz != null) {
      Class[] interfaces = clazz.getInterfaces();
      for (Class intf : interfaces) {
        Method[] methods = intf.getMethods();
        for (Method m : methods) {
          int hash = ((m.getName().hashCode() + typeNum * 31) * 31) + 40;
          Class[] params = m.getParameterTypes();
          for (int i = 0; i < params.length; i++) {
            Class param = params[i];
            if (i != 0) {
              hash = (hash * 31) + 44;
            }
            hash = (hash * 31) + param.getName().hashCode();
          }
          hash = (hash * 31) + 41;
          hash = (hash * 31) + m.getReturnType().getName().hashCode();
          hash = (hash * 31) + typeNum;
          if (expectedHash == hash) {
            m.setAccessible(true);
            memberCache[idx] = m;
            return m;
          }
        }
      }
      clazz = clazz.getSuperclass();
    }
    return null;
  }

  public static Object newInstance(int constructorId, Object[] args) throws Throwable {
    int shifted = constructorId + 2099577078;
    try {
      int key = (((shifted ^ decodeKeyA) - 1047370030) ^ 0x4a44e1c0) + decodeKeyB;
      int typeNum = (key >>> 16);
      int idx = (key & 0xFFFF);
      Class clazz = loadClass(idx, typeNum);
      Constructor result = (Constructor) memberCache[idx];
      if (result == null) {
        int expectedHash = expectedHashes[idx];
        Constructor[] constructors = clazz.getDeclaredConstructors();
        for (Constructor c : constructors) {
          int hash = typeNum * 31 + 40;
          Class[] params = c.getParameterTypes();
          for (int i = 0; i < params.length; i++) {
            Class param = params[i];
            if (i != 0) {
              hash = (hash * 31) + 44;
            }
            hash = (hash * 31) + param.getName().hashCode();
          }
          hash = (hash * 31) + 41;
          hash = (hash * 31) + typeNum;
          if (expectedHash == hash) {
            c.setAccessible(true);
            memberCache[idx] = c;
            result = c;
            break;
          }
        }
      }
      if (result == null) {
        throw new NoSuchMethodError(Integer.toString(idx));
      }
      return result.newInstance(args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  public static Object getField(Object target, int id) throws ClassNotFoundException, IllegalAccessException {
    Field field = findField(id);
    if (field == null) {
      throw new NoSuchFieldError(Integer.toString(id));
    }
    return field.get(target);
  }

  private static Class loadClass(int idx, int typeNum) throws ClassNotFoundException {
    int slot = ((classSlotSeeds[idx] & 0xFFFF) + typeNum) % 427;
    Class[] classes = classCache;
    Class clazz = classes[slot];
    if (clazz != null) {
      return clazz;
    }
    return classes[slot] = resolveClass(slot);
  }

  public static void setField(Object target, int id, Object value) throws ClassNotFoundException, IllegalAccessException {
    Field field = findField(id);
    if (field == null) {
      throw new NoSuchFieldError(Integer.toString(id));
    }
    field.set(target, value);
  }

  public static Object getStaticField(int id) throws ClassNotFoundException, IllegalAccessException {
    return getField(null, id);
  }

  private static Field findField(int fieldId) throws ClassNotFoundException {
    // Decode the id: high half seeds the class lookup, low half is the cache slot
    int key = ((((fieldId + 2099577078) ^ decodeKeyA) - 1047370030) ^ 0x4a44e1c0) + decodeKeyB;
    int typeNum = (key >>> 16);
    int idx = (key & 0xFFFF);
    Class clazz = loadClass(idx, typeNum);
    Field result = (Field) memberCache[idx];
    if (result != null) return result;
    int expectedHash = expectedHashes[idx];
    while (clazz != null) {
      Field[] fields = clazz.getDeclaredFields();
      for (Field f : fields) {
        int hash = ((((f.getName().hashCode() + typeNum * 31) * 31) + 58) * 31);
        hash = hash + f.getType().getName().hashCode();
        hash = (hash * 31) + typeNum;
        if (expectedHash == hash) {
          f.setAccessible(true);
          memberCache[idx] = f;
          return f;
        }
      }
      clazz = clazz.getSuperclass();
    }
    return null;
  }

  /**
   * The class of a slot, by its name in the table of hidden class names. The names are blank in
   * this code, so no slot names a class that can be loaded.
   */
  private static Class resolveClass(int slot) throws ClassNotFoundException {
    if (slot < 0 || slot >= 427) {
      throw new NoClassDefFoundError(Integer.toString(slot));
    }
    return Class.forName(Application.decodeString(""));
  }
}
