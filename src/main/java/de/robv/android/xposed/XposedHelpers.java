/*
 * Reflection helpers for finding classes, constructors, fields and methods, reading and writing
 * fields, creating instances, installing method hooks and keeping per-thread named counters.
 * Lookups are cached in static maps under string keys built by o, and misses are cached as null,
 * so a repeated failed lookup throws again without reflecting. findAndHookMethod resolves
 * parameter types with m, finds the exact method with i and hands it to XposedBridge.hookMethod.
 * Checked reflection exceptions are logged and rethrown as Errors.
 */
package de.robv.android.xposed;

import external.org.apache.commons.lang3.ClassUtils;
import external.org.apache.commons.lang3.reflect.MemberUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class XposedHelpers {
    private static final HashMap<String, Constructor<?>> constructorCache = new HashMap<>();
    private static final HashMap<String, Field> fieldCache = new HashMap<>();
    private static final HashMap<String, Method> methodCache = new HashMap<>();
    private static final WeakHashMap<Object, HashMap<String, Object>> additionalFields = new WeakHashMap<>();
    /**
     * Per-name ThreadLocal counters, created lazily by k.
     */
    private static final HashMap<String, ThreadLocal<AtomicInteger>> e = new HashMap<>();

    /**
     * Error wrapping the cause of an exception thrown by a constructor invoked through q.
     */
    public static final class c extends Error {
        public c(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Error thrown when a class cannot be found or a hook's parameter list holds a null or an
     * unsupported entry.
     */
    public static final class b extends Error {
        public b(Throwable cause) {
            super(cause);
        }

        public b(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static int a(String counterName) {
        // Decrements the calling thread's counter for this name; p increments it. Example on one
        // thread: p("x"), p("x"), a("x") return 1, 2, 1.
        return k(counterName).get().decrementAndGet();
    }

    public static XC_MethodHook.b findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        // The last vararg must be the callback; an empty array or any other trailing type throws
        // before any lookup.
        if (parameterTypesAndCallback.length == 0 || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        // String type names are resolved with the target class's own loader.
        return XposedBridge.hookMethod(i(clazz, methodName, m(clazz.getClassLoader(), parameterTypesAndCallback)), callback);
    }

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        if (classLoader == null) {
            // A null loader falls back to XposedBridge.BOOTCLASSLOADER.
            classLoader = XposedBridge.BOOTCLASSLOADER;
        }
        try {
            // The false flag loads the class without running its static initializer.
            return ClassUtils.getClass(classLoader, className, false);
        } catch (ClassNotFoundException e) {
            throw new b(e);
        }
    }

    public static Constructor<?> d(Class<?> clazz, Class<?>... parameterTypes) {
        // Example key: com.x.Foo with int and String gives
        // "com.x.Foo(int,java.lang.String)#bestmatch"; the suffix keeps best-match entries apart
        // from the exact ones cached by f.
        String fullConstructorName = clazz.getName() + o(parameterTypes) + "#bestmatch";
        // containsKey separates a cached miss, stored as null, from a lookup never tried.
        if (constructorCache.containsKey(fullConstructorName)) {
            Constructor<?> result = constructorCache.get(fullConstructorName);
            if (result != null) {
                return result;
            }
            throw new NoSuchMethodError(fullConstructorName);
        }
        try {
            // An exact match is preferred; its miss throws NoSuchMethodError, which leads into the
            // search below.
            Constructor<?> result2 = f(clazz, parameterTypes);
            constructorCache.put(fullConstructorName, result2);
            return result2;
        } catch (NoSuchMethodError e) {
            Constructor<?> bestConstructor = null;
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                // Candidates must accept the requested types with autoboxing allowed; a candidate
                // that compareParameterTypes ranks as more specific than the current best replaces
                // it.
                if (ClassUtils.isAssignable(parameterTypes, constructor.getParameterTypes(), true) && (bestConstructor == null || MemberUtils.compareParameterTypes(constructor.getParameterTypes(), bestConstructor.getParameterTypes(), parameterTypes) < 0)) {
                    bestConstructor = constructor;
                }
            }
            if (bestConstructor != null) {
                bestConstructor.setAccessible(true);
                constructorCache.put(fullConstructorName, bestConstructor);
                return bestConstructor;
            }
            NoSuchMethodError noSuchMethodError = new NoSuchMethodError(fullConstructorName);
            // The miss is cached so later calls throw at once.
            constructorCache.put(fullConstructorName, null);
            throw noSuchMethodError;
        }
    }

    public static Constructor<?> e(Class<?> clazz, Object... args) {
        // Parameter types come from the arguments' runtime classes; a null argument gives a null
        // entry, written as "null" in the cache key.
        return d(clazz, n(args));
    }

    public static Constructor<?> f(Class<?> clazz, Class<?>... parameterTypes) {
        String fullConstructorName = clazz.getName() + o(parameterTypes) + "#exact";
        if (constructorCache.containsKey(fullConstructorName)) {
            Constructor<?> constructor = constructorCache.get(fullConstructorName);
            if (constructor != null) {
                return constructor;
            }
            throw new NoSuchMethodError(fullConstructorName);
        }
        try {
            Constructor<?> constructor2 = clazz.getDeclaredConstructor(parameterTypes);
            // Made accessible so non-public constructors can be invoked.
            constructor2.setAccessible(true);
            constructorCache.put(fullConstructorName, constructor2);
            return constructor2;
        } catch (NoSuchMethodException e) {
            constructorCache.put(fullConstructorName, null);
            throw new NoSuchMethodError(fullConstructorName);
        }
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        // Keyed by class and name only, e.g. "com.x.Foo#count"; the field found may be declared on
        // a superclass.
        String fullFieldName = clazz.getName() + '#' + fieldName;
        if (fieldCache.containsKey(fullFieldName)) {
            Field field = fieldCache.get(fullFieldName);
            if (field != null) {
                return field;
            }
            throw new NoSuchFieldError(fullFieldName);
        }
        try {
            Field field2 = h(clazz, fieldName);
            field2.setAccessible(true);
            fieldCache.put(fullFieldName, field2);
            return field2;
        } catch (NoSuchFieldException e) {
            fieldCache.put(fullFieldName, null);
            throw new NoSuchFieldError(fullFieldName);
        }
    }

    // Walks up the superclass chain until the field is found or Object is reached
    private static Field h(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        Class<?> clazz2 = clazz;
        try {
            return clazz2.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            while (true) {
                clazz2 = clazz2.getSuperclass();
                if (clazz2 == null || clazz2.equals(Object.class)) {
                    // The first exception, from clazz itself, is rethrown; Object's own fields are
                    // never searched.
                    throw e;
                }
                try {
                    return clazz2.getDeclaredField(fieldName);
                } catch (NoSuchFieldException e2) {
                }
            }
        }
    }

    public static Method i(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        // Uses getDeclaredMethod, so only methods declared on clazz itself are found, not
        // inherited ones.
        String fullMethodName = clazz.getName() + '#' + methodName + o(parameterTypes) + "#exact";
        if (methodCache.containsKey(fullMethodName)) {
            Method method = methodCache.get(fullMethodName);
            if (method != null) {
                return method;
            }
            throw new NoSuchMethodError(fullMethodName);
        }
        try {
            Method method2 = clazz.getDeclaredMethod(methodName, parameterTypes);
            method2.setAccessible(true);
            methodCache.put(fullMethodName, method2);
            return method2;
        } catch (NoSuchMethodException e) {
            methodCache.put(fullMethodName, null);
            throw new NoSuchMethodError(fullMethodName);
        }
    }

    public static long getLongField(Object obj, String fieldName) {
        try {
            // Searches obj's runtime class, so obj must be non-null and fields of its actual
            // subclass are found.
            return findField(obj.getClass(), fieldName).getLong(obj);
        } catch (IllegalAccessException e) {
            XposedBridge.log(e);
            // Access failures are logged and then turned into IllegalAccessError;
            // IllegalArgumentException passes through unchanged.
            throw new IllegalAccessError(e.getMessage());
        } catch (IllegalArgumentException e2) {
            throw e2;
        }
    }

    private static ThreadLocal<AtomicInteger> k(String counterName) {
        ThreadLocal<AtomicInteger> counter;
        // Map access is synchronized; each ThreadLocal still gives every thread its own counter
        // starting at 0.
        synchronized (e) {
            counter = e.get(counterName);
            if (counter == null) {
                counter = new ThreadLocal<AtomicInteger>() {
                    @Override
                    protected AtomicInteger initialValue() {
                        return new AtomicInteger();
                    }
                };
                e.put(counterName, counter);
            }
        }
        return counter;
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            XposedBridge.log(e);
            throw new IllegalAccessError(e.getMessage());
        } catch (IllegalArgumentException e2) {
            throw e2;
        }
    }

    private static Class<?>[] m(ClassLoader classLoader, Object[] parameterTypesAndCallback) {
        Class<?>[] parameterClasses = null;
        // Scans from the end, so the first non-callback entry seen fixes the array length at its
        // index plus one. Example: [int.class, "java.lang.String", callback] allocates length 2,
        // fills index 1 through findClass and index 0 directly.
        for (int i = parameterTypesAndCallback.length - 1; i >= 0; i--) {
            Object type = parameterTypesAndCallback[i];
            if (type == null) {
                // A null entry is rejected wherever it appears in the list.
                throw new b("parameter type must not be null", null);
            } else if (!(type instanceof XC_MethodHook)) {
                if (parameterClasses == null) {
                    parameterClasses = new Class[i + 1];
                }
                if (type instanceof Class) {
                    parameterClasses[i] = (Class) type;
                } else if (type instanceof String) {
                    parameterClasses[i] = findClass((String) type, classLoader);
                } else {
                    throw new b("parameter type must either be specified as Class or String", null);
                }
            }
        }
        if (parameterClasses == null) {
            // Only callbacks were given, so the target method takes no parameters.
            return new Class[0];
        }
        return parameterClasses;
    }

    public static Class<?>[] n(Object... args) {
        Class<?>[] argsClasses = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            argsClasses[i] = args[i] != null ? args[i].getClass() : null;
        }
        return argsClasses;
    }

    private static String o(Class<?>... parameterTypes) {
        // Builds "(A,B)" from canonical names, e.g. int and String give "(int,java.lang.String)",
        // and no types give "()".
        StringBuilder builder = new StringBuilder("(");
        boolean isFirst = true;
        for (Class<?> type : parameterTypes) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(",");
            }
            if (type != null) {
                builder.append(type.getCanonicalName());
            } else {
                builder.append("null");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    public static int p(String counterName) {
        return k(counterName).get().incrementAndGet();
    }

    public static Object q(Class<?> clazz, Object... args) {
        try {
            // Picks a constructor by best match on the arguments' runtime types, then invokes it
            // with the same arguments.
            return e(clazz, args).newInstance(args);
        } catch (IllegalAccessException e) {
            XposedBridge.log(e);
            throw new IllegalAccessError(e.getMessage());
        } catch (IllegalArgumentException e2) {
            throw e2;
        } catch (InvocationTargetException e3) {
            // An exception thrown by the constructor itself is unwrapped and rethrown as c
            // carrying the original cause.
            throw new c(e3.getCause());
        } catch (InstantiationException e4) {
            throw new InstantiationError(e4.getMessage());
        }
    }

    public static void setFloatField(Object obj, String fieldName, float value) {
        try {
            // Same lookup and error mapping as getLongField.
            findField(obj.getClass(), fieldName).setFloat(obj, value);
        } catch (IllegalAccessException e) {
            XposedBridge.log(e);
            throw new IllegalAccessError(e.getMessage());
        } catch (IllegalArgumentException e2) {
            throw e2;
        }
    }
}
