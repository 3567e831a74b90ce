package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.transform.AbstractLayoutTransform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * What a layout is rendered for: the transform whose methods its render and if tags call.
 */
public class LayoutContext {

	private final AbstractLayoutTransform transform;

	public LayoutContext(AbstractLayoutTransform transform, Transformable bean, boolean forEditing) {
		this.transform = transform;
	}

	public AbstractLayoutTransform getTransform() {
		return transform;
	}

	/**
	 * Calls the transform's public method of that name with the String arguments: a method that
	 * takes the MarkupOutput first (then the arguments) writes into out; otherwise a method taking
	 * only the arguments is called. Returns what the method returns (null for void).
	 *
	 * @throws MalformedMethodException when there is no such method, or it fails
	 */
	public Object callMethod(String name, MarkupOutput out, String[] args) throws MalformedMethodException {
		Method withOut = null, plain = null;
		for (Method m : transform.getClass().getMethods()) {
			if (!m.getName().equals(name)) {
				continue;
			}
			Class[] p = m.getParameterTypes();
			if (p.length == args.length + 1 && p[0].isAssignableFrom(MarkupOutput.class) && allStrings(p, 1)) {
				withOut = m;
			} else if (p.length == args.length && allStrings(p, 0)) {
				plain = m;
			}
		}
		try {
			if (withOut != null) {
				Object[] a = new Object[args.length + 1];
				a[0] = out;
				System.arraycopy(args, 0, a, 1, args.length);
				return withOut.invoke(transform, a);
			}
			if (plain != null) {
				return plain.invoke(transform, (Object[]) args);
			}
		} catch (InvocationTargetException e) {
			throw new MalformedMethodException("The method '" + name + "' failed: " + e.getCause(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new MalformedMethodException("The method '" + name + "' cannot be called.", e);
		}
		throw new MalformedMethodException("The transform " + transform.getClass().getName() + " has no method '" + name
				+ "' taking " + args.length + " String argument(s).");
	}

	private static boolean allStrings(Class[] types, int from) {
		for (int i = from; i < types.length; i++) {
			if (types[i] != String.class) {
				return false;
			}
		}
		return true;
	}
}
