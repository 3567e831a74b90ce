/*
 * Declares result-set manipulation: a partial-results flag, a check for instance changes, the
 * delta XML, and whether a new instance is needed.
 */
package com.ralrerix.web.objects;

public interface WebResultSetManipulation {
	
	public abstract boolean getAcceptPartialResults();

	public abstract void setAcceptPartialResults ( boolean partialResultsFlag );
	
	public abstract boolean isInstanceModified() throws WebObjectsException;
	
	public abstract String getDeltaXML() throws WebObjectsException;
	
	public abstract boolean requiresNewInstance() throws WebObjectsException;
}
