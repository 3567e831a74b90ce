/*
 * Creates objects and reads or writes bean-style properties by name through reflection. Classes
 * are resolved through the class loader from Customizations. get, set and getSetterMethod find a
 * property's getter and setter in a per-class map, keyed by property name, that is built on first
 * use and kept in propReflectionMap. invokeGetter instead looks up any public no-argument,
 * non-void method by its exact name in a second per-class map kept in gettersMap. Both caches are
 * filled lazily under the lock of propReflectionMap. Reflective failures are rethrown as
 * MSTRUncheckedException, and for InvocationTargetException the exception thrown by the called
 * code is rethrown as the cause.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ReflectionHelper extends HashMap
{

    /**
     * Maps each Class to its map from normalized property name to PropReflection. Keys are held
     * weakly, and both reads and writes happen only inside getPropReflections while holding this
     * map's monitor.
     */
    private static WeakHashMap propReflectionMap = new WeakHashMap();

    /**
     * Maps each Class to its map from method name to public no-argument, non-void Method. It is
     * guarded by the monitor of propReflectionMap, not by its own.
     */
    private static WeakHashMap gettersMap = new WeakHashMap();

    /**
     * Shared zero-length argument array used for every no-argument reflective call.
     */
    private static Object[] empty = new Object[0];

    private static final String CLASS_NAME = "com.ralrerix.utils.ReflectionHelper";

    public ReflectionHelper()
    {
    }

    public static Object newInstance(String clazzName) throws ClassNotFoundException
    {
        try
        {
            // Goes through classForName so that the customized class loader is used and the class
            // is initialized. ClassNotFoundException reaches the caller unwrapped.
            Class clazz = classForName(clazzName);
            return clazz.newInstance();
        } 
        catch (IllegalAccessException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        } 
        catch (InstantiationException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        }
    }

    /**
     * ClassNotFoundException and NoSuchMethodException reach the caller. Every other reflective
     * failure is logged and wrapped.
     */
    public static Object newInstance(String clazzName, Class[] argsType, Object[] args) throws ClassNotFoundException,
        NoSuchMethodException
    {
        Constructor constructor;
        try
        {
            Class clazz = classForName(clazzName);
            // getConstructor finds only public constructors whose parameter types exactly match
            // argsType, so passing Integer.class where the constructor takes int fails with
            // NoSuchMethodException.
            constructor = clazz.getConstructor(argsType);
            return constructor.newInstance(args);
        } 
        catch (IllegalAccessException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        } 
        catch (InstantiationException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        } 
        catch (InvocationTargetException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            // Unwraps the exception the constructor itself threw, so callers see the real cause.
            throw new MSTRUncheckedException(ex.getTargetException());
        } 
        catch (IllegalArgumentException ex)
        {
            // Thrown by Constructor.newInstance when args does not match argsType in count or
            // type, for example because a null was passed for a primitive parameter.
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newInstance", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        }
    }

    public static Class classForName(String clsName) throws ClassNotFoundException
    {
        ClassLoader loader = Customizations.getInstance().getClassLoader();
        // Passing true runs the class's static initializers during the lookup.
        return Class.forName(clsName, true, loader);
    }

    public static Object get(Object object, String name)
    {
        if (object == null)
            throw new IllegalArgumentException("Object is null");
        if (StringUtils.isEmpty(name))
            throw new IllegalArgumentException("Name is null or empty");
        // The static type of object is Object, so the Object overload runs and the runtime class
        // is introspected. Even when object is itself a Class, its properties are those of
        // java.lang.Class. Names are normalized, so "Width" and "width" both find getWidth or
        // isWidth.
        PropReflection refl = getPropReflection(object, name);
        if (refl == null)
            throw new IllegalArgumentException("Wrong property name" + name);

        try
        {
            // A property with only a setter still has an entry, so a missing getter is reported
            // separately from an unknown name.
            if (refl.getter == null)
                throw new IllegalArgumentException(" Property " + name + " is not readable.");
            // The Method may come from a supertype or interface declaration, but invoke still runs
            // the object's overriding implementation.
            return refl.getter.invoke(object, empty);
        } 
        catch (IllegalAccessException ex)
        {
            throw new MSTRUncheckedException(ex);
        } 
        catch (InvocationTargetException ex)
        {
            throw new MSTRUncheckedException(ex.getTargetException());
        }
    }

    public static void set(Object object, String name, Object value)
    {
        if (object == null)
            throw new IllegalArgumentException("Object is null");
        if (StringUtils.isEmpty(name))
            throw new IllegalArgumentException("Name is null or empty");
        // Because the superclass chain reaches Object, every object has a readable "class"
        // property through getClass. That property has no setter.
        PropReflection refl = getPropReflection(object, name);
        if (refl == null)
            throw new IllegalArgumentException("Wrong property name " + name);
        Object origValue = null;
        try
        {
            if (refl.setter == null)
                throw new IllegalArgumentException("Property " + name + " is read-only.");
            // The value must fit the setter's single parameter type. A mismatch, or null for a
            // primitive, makes Method.invoke throw IllegalArgumentException, which is not caught
            // here.
            refl.setter.invoke(object, new Object[] { value });

        } 
        catch (IllegalAccessException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "set", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        } 
        catch (InvocationTargetException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "set", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex.getTargetException());
        }
    }

    public static Object invokeGetter(Object object, String name)
    {
        if (object == null)
            throw new IllegalArgumentException("Object is null");
        if (StringUtils.isEmpty(name))
            throw new IllegalArgumentException("Name is null or empty");
        // Unlike get, the name is used exactly as given, for example "getName" or "toString", with
        // no case normalization.
        Map getters = getGetters(object);
        Method method = (Method) getters.get(name);
        if (method == null)
            throw new IllegalArgumentException("Wrong method name " + name);

        try
        {
            return method.invoke(object, empty);

        } 
        catch (IllegalAccessException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "invokeGetter", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex);
        } 
        catch (InvocationTargetException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "invokeGetter", "EXCEPTION", ex);
            throw new MSTRUncheckedException(ex.getTargetException());
        }
    }

    /**
     * Returns the string value of a public static field given as
     * [package].[class].[field]. Uses reflection on every call, so it is slow.
     * 
     * @param enumName fully qualified field name
     * @return the field value as a string, or null if it could not be read
     */
    public static String getEnumerationValue(String enumName)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getEnumerationValue", new Object[] { enumName });
        }
        String value = null;
        Object object = null;
        Class clazz;
        if (null != enumName)
        {
            try
            {
                String className;
                String fieldName;

                // The string splits at its last dot, so "a.b.Colors.RED" gives class "a.b.Colors"
                // and field "RED". A name with no dot skips the lookup, and null is returned
                // without any log entry.
                int idx = enumName.lastIndexOf(".");
                if (idx > -1)
                {
                    className = enumName.substring(0, idx);
                    fieldName = enumName.substring(idx + 1);
                    clazz = ReflectionHelper.classForName(className);
                    // getField finds only public fields, including inherited ones.
                    Field field = clazz.getField(fieldName);
                    // For a static field the object argument is ignored. For an instance field,
                    // passing the Class object raises IllegalArgumentException, which is logged
                    // below so that null is returned.
                    value = field.get(clazz).toString();
                }
            } 
            catch (ClassNotFoundException ex)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getEnumerationValue", "Invalid Class name for " + enumName
                    + ".", ex);
            } 
            catch (NoSuchFieldException ex)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getEnumerationValue", "Invalid Field name for " + enumName
                    + ".", ex);
            } 
            catch (SecurityException ex)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getEnumerationValue", "Could not access Field name for "
                    + enumName + ". Make sure field is marked as public.", ex);
            } 
            catch (IllegalArgumentException ex)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getEnumerationValue", "EXCEPTION", ex);
            } 
            catch (IllegalAccessException ex)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getEnumerationValue", "EXCEPTION", ex);
            }
        } 
        else
        {
            Log.logger.logp(Level.INFO, CLASS_NAME, "getEnumerationValue", "Received null argument");
        }
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "getEnumerationValue", value);
        }
        return value;
    }

    /**
     * Unlike get and set, this looks at the given class itself. It returns null when the property
     * has a getter but no setter.
     */
    public static Method getSetterMethod(Class clazz, String name)
    {
        if (StringUtils.isEmpty(name))
            throw new IllegalArgumentException("Name is null or empty");
        PropReflection refl = getPropReflection(clazz, name);
        if (refl == null)
            throw new IllegalArgumentException("Wrong property name " + name);
        return refl.setter;
    }

    private static PropReflection getPropReflection(Class clazz, String name)
    {
        // The name is normalized the same way as keys in buildPropReflections, so both sides agree
        // on case.
        String fixedName = fixPropertyName(name);
        Map props = getPropReflections(clazz);
        return (PropReflection) props.get(fixedName);
    }

    private static PropReflection getPropReflection(Object obj, String name)
    {
        String fixedName = fixPropertyName(name);
        Map props = getPropReflections(obj.getClass());
        return (PropReflection) props.get(fixedName);
    }

    /**
     * Lowercases only the first character, so "Width" becomes "width" and "URL" becomes "uRL". It
     * needs a non-empty name: callers check for an empty name first, because charAt(0) would throw
     * otherwise.
     */
    private static String fixPropertyName(String name)
    {
        if (Character.isUpperCase(name.charAt(0)))
        {
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }
        return name;
    }

    private static Map getPropReflections(Class clazz)
    {
        // The lock is held while the map is built, so two threads asking for a new class at the
        // same time build it once. All lookups are serialized on this one monitor.
        synchronized (propReflectionMap)
        {

            Map map = (Map) propReflectionMap.get(clazz);
            if (map == null)
            {
                map = buildPropReflections(clazz);
                propReflectionMap.put(clazz, map);
            }
            return map;
        }
    }

    private static Map buildPropReflections(Class clazz)
    {
        Map map = new HashMap();
        // Walks every public class and public interface in the hierarchy. Their order is
        // unspecified, so when several declarations give a getter or setter for the same property,
        // whichever is visited last is kept.
        for (Iterator iter = getAllPublicClasses(clazz).iterator(); iter.hasNext();)
        {
            Class cls = (Class) iter.next();
            Method methods[] = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++)
            {
                Method method = methods[i];
                // Static public methods are not excluded, so a public static getX() or setX(v)
                // also defines property "x".
                if (!Modifier.isPublic(method.getModifiers()))
                    continue;
                String propName = getPropertyName(method);
                if (propName == null)
                    continue;

                // One entry is shared by the getter and setter of a name, which are found
                // independently and may be declared in different types.
                PropReflection refl = (PropReflection) map.get(propName);
                if (refl == null)
                {
                    refl = new PropReflection(propName);
                    map.put(propName, refl);
                }
                // getPropertyName has already checked the parameter counts: one for "set" names
                // and none for "is" or "get". The getter's return type is never checked, so a
                // public void getX() is recorded as the getter.
                if (isSetter(method))
                    refl.setter = method;
                else
                    refl.getter = method;
            }

        }

        return map;
    }

    private static Map getGetters(Object obj)
    {
        // Locks the same monitor as getPropReflections, so both caches are guarded by one lock.
        synchronized (propReflectionMap)
        {

            Map map = (Map) gettersMap.get(obj.getClass());
            if (map == null)
            {
                map = buildGetters(obj.getClass());
                gettersMap.put(obj.getClass(), map);
            }
            return map;
        }
    }

    private static Map buildGetters(Class clazz)
    {
        Map map = new HashMap();
        for (Iterator iter = getAllPublicClasses(clazz).iterator(); iter.hasNext();)
        {
            Class cls = (Class) iter.next();
            Method methods[] = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++)
            {
                Method method = methods[i];
                if (!Modifier.isPublic(method.getModifiers()))
                    continue;
                // Only zero-argument, non-void methods qualify, so overloads cannot collide. An
                // override and the method it overrides share a key, and either one invokes the
                // override.
                if (method.getParameterTypes().length > 0 || method.getReturnType() == Void.TYPE)
                    continue;
                map.put(method.getName(), method);
            }

        }

        return map;
    }

    private static String getPropertyName(Method method)
    {
        String name = null;
        String methodName = method.getName();
        int minParamNum = 0;
        // Any name starting with a prefix qualifies, so a public no-argument issue() yields
        // property "sue". "is" is tested before "get" and "set".
        if (methodName.startsWith("is"))
            name = methodName.substring(2);
        else if (methodName.startsWith("get"))
            name = methodName.substring(3);
        else if (methodName.startsWith("set"))
        {
            name = methodName.substring(3);
            minParamNum = 1;
        } else
        {
            return null;
        }
        // A getter must take no parameters and a setter exactly one. For example, a two-argument
        // setX is not a property method.
        if (method.getParameterTypes().length != minParamNum)
            return null;
        // A method named exactly "is", "get" or "set" yields an empty name, which is stored under
        // "". It can never be reached, because the public methods reject empty names.
        if (StringUtils.isNotEmpty(name))
            name = fixPropertyName(name);
        return name;
    }

    private static boolean isSetter(Method method)
    {
        return method.getName().startsWith("set");
    }

    private static Collection getAllPublicClasses(Class clazz)
    {
        Map map = new HashMap();

        // Goes from clazz up to Object. Public classes are added, and interfaces are collected for
        // every class in the chain, including non-public ones. Keying the map by Class removes
        // interfaces that appear more than once.
        for (Class cls = clazz; cls != null; cls = cls.getSuperclass())
        {
            if (Modifier.isPublic(cls.getModifiers()))
                map.put(cls, cls);
            addInterfaces(cls, map);
        }

        return map.values();
    }

    private static void addInterfaces(Class clazz, Map map)
    {
        Class interfaces[] = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            if (Modifier.isPublic(interfaces[i].getModifiers()))
                if (!map.containsKey(interfaces[i]))
                    map.put(interfaces[i], interfaces[i]);
            // Recurses into superinterfaces even when this interface is not public, so public
            // interfaces that extend a non-public one are still found.
            addInterfaces(interfaces[i], map);
        }

    }

    /**
     * Holds the getter and setter found for one property. Either may be null, and the name passed
     * to the constructor is not stored.
     */
    private static class PropReflection
    {

        Method getter;

        Method setter;

        PropReflection(String name)
        {
        }

    }

}
