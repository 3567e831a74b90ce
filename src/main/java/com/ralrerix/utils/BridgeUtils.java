/*
 * Lets a string-based client create, hold and use Java objects by reflection. Each object the
 * bridge keeps lives in instanceMap under a generated "~K" key until removeInstance drops it.
 * Field reads, method results and array reads go back through serializeValue: int, boolean, byte,
 * short and char values become "~I", "~Z", "~B", "~S" and "~C" prefixed text, strings starting
 * with "~" get one extra "~", and other objects are stored and returned as a new key. Incoming
 * values use the same prefixes and escape, undone by parse, getValue and decode.
 */
package com.ralrerix.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/*
 * Lets a client API reflectively get/set a field value, invoke a method, instantiate a Java object,
 * or perform operations on a Java array. Objects are referred to by string keys.
 */

public class BridgeUtils {
	private HashMap<String, Object> instanceMap = new HashMap<String, Object>();
	/**
	 * Shared by all bridges and bumped by each constructor; key generation reads its value at the
	 * moment a key is made.
	 */
	private static int bridgeCount = 0;
	/**
	 * Per-bridge counter, so the n-th key made by a bridge ends in ":n" and no key is handed out
	 * twice by one bridge.
	 */
	private int instanceCount = 0;
	
	public BridgeUtils() {
		bridgeCount++;
	}
	
	/**
	 * With no parameter types the no-argument constructor is used and paramValues is not read;
	 * otherwise each type string is resolved by getType and each value converted by getValue,
	 * position by position.
	 */
	public String createInstance(String className, ObjectArray paramTypes, ObjectArray paramValues) throws Exception {
		Object instance;
		if(paramTypes.size() == 0) {
			instance = ReflectionHelper.newInstance(className);
		} else {
			Class<?>[] types = getClassTypes(paramTypes.toArray());
			Object[] vals = getValues(types, paramValues.toArray());
			instance = ReflectionHelper.newInstance(className, types, vals);
		}
		
		return addInstance(instance);
	}

    /**
     * componentType uses the same syntax as getType, so "~I" with length 3 makes an int[3].
     */
    public String createArrayInstance(String componentType, int length) throws Exception {
        Class<?> type = getType(componentType);
        Object instance = Array.newInstance(type, length);
        
        return addInstance(instance);
    }
	
	public String createInstance(String sJavaObjectClass) throws Exception {
		Object instance = ReflectionHelper.newInstance(sJavaObjectClass);
		
		return addInstance(instance);
	}
	
	/**
	 * Dropping the key releases this bridge's reference to the object.
	 */
	public void removeInstance(String instanceId) {
		instanceMap.remove(instanceId);
	}
	
	/**
	 * getDeclaredField only sees fields declared in fieldClassName itself, not inherited ones; a
	 * null instanceId passes a null target, which reads a static field.
	 */
	public String getField(String instanceId, String fieldClassName, String fieldName) throws Exception {
		Class<?> myClass = Class.forName(fieldClassName);
		Field myField   = myClass.getDeclaredField(fieldName);
		Object ret = null;
		
		if(null != instanceId)
			ret = instanceMap.get(instanceId);
		
		Object result = myField.get(ret);
		
		return serializeValue(result);
	}
	
	/**
	 * fieldValue is parsed by its prefix first, e.g. "~I5" becomes Integer 5; remaining strings
	 * are looked up as keys when they start with "~K" (null if unknown) or else unescaped, so
	 * "~~x" stores "~x".
	 */
	public void setField(String instanceId, String fieldClassName, String fieldName, String fieldValue) throws Exception {
		Class<?> myClass = Class.forName(fieldClassName);
		Field myField   = myClass.getDeclaredField(fieldName);
		Object ret = null;
		
		if (null != instanceId)
			ret = instanceMap.get(instanceId);
		
		Object val = parse(fieldValue);
		
        if (val instanceof String) {
            String s = (String) val;
            if (s.startsWith("~K")) {
                val = instanceMap.get(s);
            } else {
                val = decode(s);
            }
        }
		
		myField.set(ret, val);
	}
	
	public String invoke(String instanceId, String jClassName, String methodName, ObjectArray params, ObjectArray paramValues) throws Exception {
		if (null == jClassName) {
			throw new Exception("Class Name is null. Class Name must be provided to invoke method using reflection. ");
		}
		Class<?> myClass = Class.forName(jClassName);
		Object ret = null;
		if (null != instanceId)
			ret = instanceMap.get(instanceId);
		
		// Parameter types must match the declared ones exactly, since getMethod looks the public
		// method up by them, inherited ones included.
		Class<?>[] types = getClassTypes(params.toArray());
		Object[] vals = getValues(types, paramValues.toArray());
		Method method = myClass.getMethod(methodName, types);
		Object result = method.invoke(ret, vals);
		
		return serializeValue(result);
	}
	
	/**
	 * Only int, boolean, byte, short and char arrays are told apart by their JVM class names; any
	 * other array is cast to Object[].
	 */
	public int getArrayLength(String instanceId) {
		Object instance = instanceMap.get(instanceId);
		String className = instance.getClass().getName();
		
		if("[I".equals(className)) {
			return((int[])instance).length;
		} else if("[Z".equals(className)) {
			return((boolean[])instance).length;
		} else if("[B".equals(className)) {
			return((byte[])instance).length;
		} else if("[S".equals(className)) {
			return((short[])instance).length;
		} else if("[C".equals(className)) {
			return((char[])instance).length;
		} else {
			return((Object[])instance).length;
		}
	}

	/**
	 * Primitive elements come back prefixed, e.g. 7 in an int[] as "~I7"; an object element is
	 * stored again under a fresh key on every read.
	 */
	public String getValueFromArray(String instanceId, int position) {
		Object array = instanceMap.get(instanceId);
		String className = array.getClass().getName();
		
		if("[I".equals(className)) {
			return serializeValue(((int[])array)[position]);
		} else if("[Z".equals(className)) {
			return serializeValue(((boolean[])array)[position]);
		} else if("[B".equals(className)) {
			return serializeValue(((byte[])array)[position]);
		} else if("[S".equals(className)) {
			return serializeValue(((short[])array)[position]);
		} else if("[C".equals(className)) {
			return serializeValue(((char[])array)[position]);
		} else {
			return serializeValue(((Object[])array)[position]);
		}
	}
	
	public void setValueToArray(String instanceId, int position, boolean value) {
		boolean[] booleanArray = (boolean[])instanceMap.get(instanceId);
		booleanArray[position] = value;
	}
	
	/**
	 * A String[] gets instanceName as plain text; any other array gets the object stored under
	 * that key, or null if the key is unknown.
	 */
	public void setValueToArray(String instanceId, int position, String instanceName) {
		Object array = instanceMap.get(instanceId);
		String className = array.getClass().getName();
		
		if ("[Ljava.lang.String;".equals(className)) {
			((String[])array)[position] = instanceName;
		} else {
			Object instance = getInstance(instanceName);
			((Object[])array)[position] = instance;
		}
	}
	
	/**
	 * Values are narrowed by cast, e.g. 300 into a byte[] stores 44 and 65 into a char[] stores
	 * 'A'; arrays of other types are left unchanged.
	 */
	public void setValueToArray(String instanceId, int position, int number) {
		Object array = instanceMap.get(instanceId);
		String className = array.getClass().getName();
		
		if ("[I".equals(className)) {
			((int[])array)[position] = number;
		} else if ("[B".equals(className)) {
			((byte[])array)[position] = (byte) number;
		} else if ("[S".equals(className)) {
			((short[])array)[position] = (short) number;
		} else if ("[C".equals(className)) {
			((char[])array)[position] = (char) number;
		}
	}
	
	/**
	 * Strings shorter than two characters and unprefixed strings come back unchanged; "~C" keeps
	 * only the third character, so "~Cxy" gives 'x'.
	 */
	private Object parse(String val) {
		if (null == val || val.length() < 2)
			return val;
		if (val.startsWith("~I"))
			return Integer.valueOf(val.substring(2));
		if (val.startsWith("~Z"))
			return Boolean.valueOf(val.substring(2));
		if (val.startsWith("~S"))
			return Short.valueOf(val.substring(2));
		if (val.startsWith("~B"))
			return Byte.valueOf(val.substring(2));
		if (val.startsWith("~C"))
			return Character.valueOf(val.charAt(2));
		
		return val;
	}
	
	/**
	 * A Long or any other unlisted type has no prefix, so it is stored and returned as a key.
	 */
	String serializeValue(Object result) {
		  if (result != null) {
				if (result instanceof String)
					return encode((String) result);
				if (result instanceof Integer)
					return "~I" + result;
				if (result instanceof Boolean)
					return "~Z" + result;
				if (result instanceof Byte)
					return "~B" + result;
				if (result instanceof Short)
					return "~S" + result;
				if (result instanceof Character)
					return "~C" + result;
				return addInstance(result);
			} else {
				return null;
			}
	}
	
	public Object getInstance(String instanceId) {
		return instanceMap.get(instanceId);
	}
	
	/**
	 * Example: the first key made by a bridge while the shared counter is 1 is "~K1:1".
	 */
	private String newInstanceKey() {
		++instanceCount;
		return "~K" + bridgeCount + ":" + instanceCount;
	}
	
	private  String addInstance(Object instance) {
		String key = newInstanceKey();
		instanceMap.put(key, instance);
		
		return key;
	}
	
	/**
	 * A leading "~" names a primitive by its second letter and any other letter there gives
	 * String.class, so "~X" means String; names without "~" are loaded by Class.forName.
	 */
	private Class<?> getType(String sclass) throws Exception {
		Class<?> ret = null;
		if(sclass.startsWith("~"))  {
			switch (sclass.charAt(1)) {
			case 'I':
				ret = int.class;
				break;
			case 'B':
				ret = byte.class;
				break;
			case 'S':
				ret = short.class;
				break;
			case 'C':
				ret = char.class;
				break;
			case 'Z':
				ret = boolean.class;
				break;
			default:
				ret = String.class;
			}
		} else {
			ret = Class.forName(sclass);
		}
		
		return ret;
	}
	
	/**
	 * Every entry must be a String, as each is cast before getType resolves it.
	 */
	private Class<?>[] getClassTypes(Object[] params) throws Exception {
		Class<?>[] ret = new Class[params.length];
		for (int i = 0; i < params.length; ++i) {
			ret[i] = getType((String)params[i]);
		}
		
		return ret;
	}
	
	/**
	 * Integers are narrowed to byte, char or short when the declared type asks for it, because
	 * reflective calls only unwrap and widen boxed arguments; strings are resolved as keys or
	 * unescaped but never parsed for "~I" style prefixes here.
	 */
	private Object getValue(Class<?> type, Object value) {
		Object val = value;
        if (val instanceof String) {
            String s = (String) val;
            if (s.startsWith("~K")) {
                val = instanceMap.get(s);
            } else {
                val = decode(s);
            }
        } else if (val instanceof Integer) {
            if ("byte".equals(type.getName())) {
                val = ((Integer) val).byteValue();
            } else if ("char".equals(type.getName())) {
                val = (char) ((Integer) val).intValue();
            } else if ("short".equals(type.getName())) {
                val = ((Integer) val).shortValue();
            }
        }
        
        return val;
	}
	
	/**
	 * types must have at least as many entries as params, since both are read at the same index.
	 */
	private Object[] getValues(Class<?>[] types, Object[] params) {
		Object[] ret = new Object[params.length];
		for (int i = 0; i < params.length; ++i) {
			ret[i] = getValue(types[i], params[i]);
		}
		
		return ret;
	}
	
    /**
     * Adds one "~" to strings starting with "~", so text such as "~K1:1" is not mistaken for a key
     * or prefix on the other side; decode reverses it.
     */
    static String encode(String s) {
        if (s.startsWith("~")) {
            return "~" + s;
        }
        return s;
    }

    /**
     * Only a leading "~~" is shortened by one character; "~x" stays as it is.
     */
    static String decode(String s) {
        if (s.startsWith("~~"))
            return s.substring(1);
        return s;
    }
    
	/**
	 * These helpers drop the two-character prefix made by serializeValue, e.g. parseInt("~I42")
	 * gives 42 and parseChar("~Cq") gives 'q'.
	 */
	public static int parseInt(String money_quoted) {
		return Integer.parseInt(money_quoted.substring(2));
	}

    public static short parseShort(String money_quoted) {
        return Short.parseShort(money_quoted.substring(2));
    }

	public static boolean parseBool(String money_quoted) {
		return Boolean.parseBoolean(money_quoted.substring(2));
	}

    public static char parseChar(String money_quoted) {
        return money_quoted.charAt(2);
    }

	public static byte parseByte(String money_quoted) {
		return Byte.parseByte(money_quoted.substring(2));
	}

	/**
	 * Reverses encode, turning "~~a" back into "~a".
	 */
	public static String parseString(String money_quoted) {
		return decode(money_quoted);
	}	
}
