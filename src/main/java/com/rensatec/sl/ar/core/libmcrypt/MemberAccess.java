package com.rensatec.sl.ar.core.libmcrypt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MemberAccess {
	private final static int seedA = Integer.parseInt(Application.decryptString(""));
	private final static int offsetB = Integer.parseInt(Application.decryptString(""));
	private final static Object[] memberCache = new Object[48];
	private final static Class[] classCache = new Class[19];
	
	private final static int[] memberHashes = new int[48];
	private final static short[] classNameIndex;
	
	static {
		// each member hash is packed into two chars
		char[] mh = Application.decryptString("").toCharArray();
		int j = 0;
		for (int i = 0; i < 48; i++) {
			memberHashes[i] = mh[j] | (mh[j + 1] << (8 * 2));
			j += 2;
		}
	}

	static {
		classNameIndex = new short[48];
		char[] ci = Application.decryptString("").toCharArray();
		for (int i = 0; i < 48; i++) {
			classNameIndex[i] = (short) ci[i];
		}
	}
	private static Class loadClass(int i) {
		try {
			String className;
			switch (i) {
			case 0:
				className = "";break;
			case 1:
				className = "";break;
			case 2:
				className = "";break;
			case 3:
				className = "";break;
			case 4:
				className = "";break;
			case 5:
				className = "";break;
			case 6:
				className = "";break;
			case 7:
				className = "";break;
			case 8:
				className = "";break;
			case 9:
				className = "";break;
			case 10:
				className = "";break;
			case 11:
				className = "";break;
			case 12:
				className = "";break;
			case 13:
				className = "";break;
			case 14:
				className = "";break;
			case 15:
				className = "";break;
			case 16:
				className = "";break;
			case 17:
				className = "";break;
			case 18:
				className = "";break;
			default:
				throw new NoClassDefFoundError(Integer.toString(i));
			}
			
			return Class.forName(Application.decryptString(className));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	public static Object classInstance(int i) {
		// decoded reference: high 16 bits select the class, low 16 bits the member slot
		final int info = ((((i + 1850265518) ^ seedA) - 1511592359) ^ 0xa8d78a4b) + offsetB;
		final Class target = getClass(info & 0xffff, info >>> 16);
		return ReflectionHelper.allocateInstance(target);
	}
	private static Class getClass(final int index, final int parent) {
		final int classIndex = (classNameIndex[index] & 0xffff) + parent;
		final int here = classIndex % 19;
		Class c = classCache[here];
		if (c != null) {
			return c;
		}
		return classCache[here] = loadClass(here);
	}
	public static Object getField(final Object obj, int i)
			throws IllegalAccessException {

		Field field = findField(i);

		if (field == null) {
			throw new NoSuchFieldError(Integer.toString(i));
		}

		return field.get(obj);
	}
	
	private final static Field findField(int ref) {
		final int info = ((((ref + 1850265518) ^ seedA) - 1511592359) ^ 0xa8d78a4b) + offsetB;
		final int parent = info >>> 16;
		Class c = getClass(info & 0xffff, parent);

		Field result = (Field) memberCache[info & 0xffff];
		if (result != null) {
			return result;
		}

		int hash = memberHashes[info & 0xffff];
		
		// match the field by a hash over its name and type
		while (c != null) {
			Field[] f = c.getDeclaredFields();
			int j = f.length;
			int i = 0;
			Field o;
			while (i < j) {
				int result2 = ((f[i].getName().hashCode() + parent * 31) * 31 + 58) * 31;
				int spawnedHash = result2
						+ f[i].getType().getName().hashCode();
				spawnedHash = spawnedHash * 31 + parent;
				if (spawnedHash == hash) {
					o = f[i];
					o.setAccessible(true);
					memberCache[info & 0xffff] = o;
					return o;
				}
				i++;
			}
			c = c.getSuperclass();
		}
		return result;
	}
	public static Object getStaticField(int i) throws IllegalAccessException {
		return getField(null, i);
	}
	public static void invokeConstructorOn(Object obj, int i, Object[] arguments) {

		final int info = ((((i + 1850265518) ^ seedA) - 1511592359) ^ 0xa8d78a4b) + offsetB;
		final int parent = info >>> 16;
		final Class c = getClass(info & 0xffff, parent);

		Constructor co = (Constructor) memberCache[info & 0xffff];
		
		if (co == null) {
			final int hash = memberHashes[info & 0xffff];
			Constructor[] constructors = c.getDeclaredConstructors();
			int j = constructors.length;
			for (int m = 0; m < j; m++) {
				int result = parent * 31 + 40;
				Class[] parameterTypes = constructors[m].getParameterTypes();
				for (int k = 0; k < parameterTypes.length; k++) {
					final Class type = parameterTypes[k];
					if (k != 0)
						result = result * 31 + 44;
					result = result * 31 + type.getName().hashCode();
				}
				if (hash == (result * 31 + 41) * 31 + parent) {
					co = constructors[m];
					co.setAccessible(true);
					memberCache[info & 0xffff] = co;
					break;
				}
			}
		}
		if (co == null) {
			throw new NoSuchMethodError(Integer.toString(info & 0xffff));
		}
		// JNI-style shorty of the parameter types
		StringBuilder prms = new StringBuilder();
		Class[] params = co.getParameterTypes();
		int i2 = 0;
		while (i2 < params.length) {
			char r;
			if (params[i2] == boolean.class) {
				r = 'Z';
			} else if (params[i2] == byte.class) {
				r = 'B';
			} else if (params[i2] == char.class) {
				r = 'C';
			} else if (params[i2] == double.class) {
				r = 'D';
			} else if (params[i2] == float.class) {
				r = 'F';
			} else if (params[i2] == int.class) {
				r = 'I';
			} else if (params[i2] == long.class) {
				r = 'J';
			} else if (params[i2] == short.class) {
				r = 'S';
			} else {
				r = 'L';
			}
			prms = prms.append(r);
			i2++;
		}
		ReflectionHelper.callConstructor(obj, co, prms.toString(), arguments);
	}
	public static Object invokeMethod(Object obj, int i, Object[] parameters) {
		try {
			try {
				Method method = findMethod(i);

				if (method == null) {
					throw new NoSuchMethodError(Integer.toString(i));
				}

				return method.invoke(obj, parameters);
			} catch (final InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	private final static Method findMethod(int ref) {
		final int info = ((((ref + 1850265518) ^ seedA) - 1511592359) ^ 0xa8d78a4b) + offsetB;
		final int parent = info >>> 16;
		Method result = (Method) memberCache[info & 0xffff];
		if (result != null) {
			return result;
		}
		Class c = getClass(info & 0xffff, parent);
		final int hash = memberHashes[info & 0xffff];
		Class c2 = c;

		// match the method by a hash over its name, parameter types and return type
		while (c2 != null) {
			Method[] m;
			if (c2.isInterface()) {
				m = c2.getMethods();
			} else {
				m = c2.getDeclaredMethods();
			}
			int j = m.length;
			int k = 0;
			while (k < j) {
				int result2 = (m[k].getName().hashCode() + parent * 31) * 31 + 40;
				Class[] parameterTypes = m[k].getParameterTypes();
				int i = 0;
				while (i < parameterTypes.length) {
					final Class type = parameterTypes[i];
					if (i != 0)
						result2 = result2 * 31 + 44;
					result2 = result2 * 31 + type.getName().hashCode();
					i++;
				}
				result2 = result2 * 31 + 41;
				result2 = result2 * 31 + m[k].getReturnType().getName()
						.hashCode();
				if (hash == result2 * 31 + parent) {
					Method m2 = m[k];
					m2.setAccessible(true);
					memberCache[info & 0xffff] = m2;
					return m2;
				}
				k++;
			}
			c2 = c2.getSuperclass();
		}

		while (c != null) {
			Class[] interfaces = c.getInterfaces();
			int k = 0;
			int j = interfaces.length;
			Class intface;
			while (k < j) {
				intface = interfaces[k];
				Method[] m = intface.getMethods();
				int l = m.length;
				int i2 = 0;
				while (i2 < l) {
					int result2 = (m[i2].getName().hashCode() + parent * 31) * 31 + 40;
					Class[] parameterTypes = m[i2].getParameterTypes();
					int i = 0;
					while (i < parameterTypes.length) {
						final Class type = parameterTypes[i];
						if (i != 0)
							result2 = result2 * 31 + 44;
						result2 = result2 * 31 + type.getName().hashCode();
						i++;
					}
					result2 = result2 * 31 + 41;
					result2 = result2 * 31 + m[i2].getReturnType().getName()
							.hashCode();
					if (hash == result2 * 31 + parent) {
						Method m2 = m[i2];
						m2.setAccessible(true);
						memberCache[info & 0xffff] = m2;
						return m2;
					}
					i2++;
				}
				k++;
			}
			c = c.getSuperclass();
		}
		return result;
	}
	public static Object invokeStatic(int i, Object[] parameters)
			throws Throwable {
		try {
			try {
				Method method = findMethod(i);
				if (method == null) {
					throw new NoSuchMethodError(Integer.toString(i));
				}

				return method.invoke(null, parameters);
			} catch (final InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public static Object newInstance(int i, Object[] arguments) {
		try {
			int ni = i + 1850265518;
			try {
				final int info = (((ni ^ seedA) - 1511592359) ^ 0xa8d78a4b)
						+ offsetB;
				final int parent = info >>> 16;
				final Class c = getClass(info & 0xffff, parent);

				Constructor co = (Constructor) memberCache[info & 0xffff];
				
				if (co == null) {
					final int hash = memberHashes[info & 0xffff];
					Constructor[] constructors = c.getDeclaredConstructors();
					for (int m = 0; m < constructors.length; m++) {
						Constructor constructor = constructors[m];
						int result = parent * 31 + 40;
						Class[] parameterTypes = constructor.getParameterTypes();
						for (int k = 0; k < parameterTypes.length; k++) {
							final Class type = parameterTypes[k];
							if (k != 0)
								result = result * 31 + 44;
							result = result * 31 + type.getName().hashCode();
						}
						if (hash == (result * 31 + 41) * 31 + parent) {
							co = constructor;
							co.setAccessible(true);
							memberCache[info & 0xffff] = co;
							break;
						}
					}
				}
				if (co == null) {
					throw new NoSuchMethodError(Integer.toString(info & 0xffff));
				}
				return co.newInstance(arguments);
			} catch (final InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	public static void setField(Object obj, int i, Object value) {
		try {
			Field field = findField(i);

			if (field == null) {
				throw new NoSuchFieldError(Integer.toString(i));
			}

			field.set(obj, value);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	public static void setStaticField(int i, Object value) {
		setField(null, i, value);
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
}
