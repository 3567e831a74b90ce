/*
 * Declares getters describing a function: its codes and SQL type, its input parameters and
 * properties, each reachable by iterator, by index or as a count, and flags for its behaviour.
 */
package com.ralrerix.web.objects;

import java.util.Iterator;

/**
* WebFunction is a class that represents a function
*/
public interface WebFunction extends WebObjectInfo
{

	public abstract int getFunction();


	public abstract int getFunctionType();


	public abstract int getSQLType();


	public abstract Iterator getInputParameters();


	public abstract WebFunctionParameter getInputParameter(int index);


	public abstract int getInputParameterCount();


	public abstract boolean isDBOnly();


	public abstract boolean isPrefix();


	public abstract boolean isOrderSignificant();


	public abstract int getRepeatedParametersCount();


	public abstract Iterator getProperties();


	public abstract int getPropertyCount();


	public abstract WebFunctionProperty getProperty(int index);
}
