/*
 * Declares the operations on a persistable result-set instance: identifiers, status checks and
 * polling, asynchronous execution with a wait limit and polling interval, prompt access and
 * reprompt cancellation, scheduling and subscriptions, view media and icon settings, and cache
 * details. The status-code tests, the timing and asynchronous accessors, the modified and
 * reprompted checks and the cache getters declare no checked exception, so callers need not handle
 * WebObjectsException for them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

public interface WebResultSetInstance extends Persistable {

	public abstract String getMessageID();

	public abstract int getStateID();

	public abstract int getStatus() throws WebObjectsException;

	public abstract boolean isAsync();

	public abstract void setAsync( boolean asynchronous );

	public abstract int getMaxWait();

	public abstract void setMaxWait( int seconds );

	public abstract int getPollingFrequency();

	public abstract void setPollingFrequency( int seconds );

	public abstract int pollStatus() throws WebObjectsException;

	public abstract boolean isPrompted() throws WebObjectsException;

	public abstract boolean isModified();

	public abstract WebPrompts getPrompts() throws WebObjectsException;

	public abstract WebPrompts getPrompts( String objectIds ) throws WebObjectsException;

	public abstract void schedule( WebScheduleTrigger trigger, boolean isMonitored, boolean modifyTriggerOnError )
			throws WebObjectsException, IllegalArgumentException;

	/**
	 * Same as the three-flag form with an added refreshCacheOnDDICUpdate flag; both forms may
	 * throw IllegalArgumentException as well as WebObjectsException.
	 */
	public abstract void schedule( WebScheduleTrigger trigger, boolean isMonitored, boolean modifyTriggerOnError, boolean refreshCacheOnDDICUpdate )
			throws WebObjectsException, IllegalArgumentException;

	public abstract WebSchedule createNewSchedule( WebScheduleTrigger trigger ) throws WebObjectsException;

	public abstract WebSubscription createNewSubscription( int id ) throws WebObjectsException;

	public abstract void CancelReprompt() throws WebObjectsException;

	public abstract boolean isReprompted();

	public abstract boolean isResolved() throws WebObjectsException;

  public abstract WebViewMediaSettings getViewMediaSettings() throws WebObjectsException;
  
  public abstract String getIconPath() throws WebObjectsException;
  
  public abstract void setIconPath(String path) throws WebObjectsException;

	/**
	 * A second polling entry point next to pollStatus; both return the status as an int and may
	 * throw WebObjectsException.
	 */
	public abstract int pollStatusOnly() throws WebObjectsException;

	public abstract boolean isResultStatus();

	public abstract boolean isResultStatus(int status);

	public abstract boolean isPromptStatus();

	public abstract boolean isPromptStatus(int status);

	/**
	 * Unlike the separate result and prompt tests, this combined test exists only in the form that
	 * takes a status argument.
	 */
	public abstract boolean isResultOrPromptStatus(int status);

  public abstract String getCacheID();

  public abstract int getCacheType();

  public abstract String getCacheLastUpdate();
}
