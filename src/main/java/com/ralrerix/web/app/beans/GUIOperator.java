package com.ralrerix.web.app.beans;

/**
 * An operator offered by the expression editors: a function with its type and the name shown
 * for it.
 */
public interface GUIOperator {

	public String getDisplayName();

	public void setDisplayName(String displayName);

	public int getWebFunction();

	public int getFunctionType();
}
