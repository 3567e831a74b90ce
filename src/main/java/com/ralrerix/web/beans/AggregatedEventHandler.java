package com.ralrerix.web.beans;

public abstract class AggregatedEventHandler extends GenericEventHandler { 
	/**
	 * Requests are delegated to this handler; getHandlerType and the delegating methods fail with
	 * NullPointerException while it is unset.
	 */
	protected WebEventHandler defaultHandler;

	/**
	 *
	 * Returns event handler ID.
	 *
	 * @return handler ID
	 *
	 */ 
	public int getHandlerType() {
		return defaultHandler.getHandlerType();
	}

	/**
	 *
	 * Returns WebEvent based on event ID and argument mappings.
	 *
	 * @param int: event ID
	 * @return WebEvent object
	 *
	 */ 
	public WebEvent getWebEvent(int id) {
		// The component is handed to the delegate and copied back, so a component the delegate
		// replaces is seen here too.
		defaultHandler.setWebComponent(getWebComponent());
		WebEvent ev = defaultHandler.getWebEvent(id);
		this.setWebComponent(defaultHandler.getWebComponent());
		if (ev == null) {
			// This class's own event mappings are used only when the delegate does not know the
			// ID.
			ev = super.getWebEvent(id);
		}
		return ev;
	} 

	/**
	 *
	 * Processes the request.
	 *
	 * @param RequestKeys object
	 * @return boolean value
	 *
	 */ 
	public abstract boolean processRequest(RequestKeys keys) throws WebException;
	
	/**
	 *
	 * Delegates the event down to the defaultHandler
	 * Can be overloaded.
	 *
	 * @param RequestKeys object
	 * @return boolean value
	 *
	 */
	public boolean delegateRequest(RequestKeys keys) throws WebException {
		return defaultDelegate(keys);
	} 
	
	/**
	 * The handler type picks the delegate through the factory instead of being stored locally.
	 */
	protected AggregatedEventHandler(int handlerType) {
		setHandlerType(handlerType);
	}
	
	protected AggregatedEventHandler() {
	}
	
	protected void setHandlerType(int handlerType) {
		defaultHandler = WebEventHandlerFactory.getInstance().createEventHandler(handlerType);
	}
	
	public void setDefaultHandler(WebEventHandler handler) {
		defaultHandler = handler;
	}
	
	public WebEventHandler getDefaultHandler() {
		return defaultHandler;
	}

	protected boolean defaultDelegate(RequestKeys keys) throws WebException {
		defaultHandler.setWebComponent(getWebComponent());
		boolean status = defaultHandler.delegateRequest(keys);
		this.setWebComponent(defaultHandler.getWebComponent());
		return status;
	}

	protected boolean handleDefaultRequest(RequestKeys keys) throws WebException {
		defaultHandler.setWebComponent(getWebComponent());
		boolean status = defaultHandler.processRequest(keys);
		this.setWebComponent(defaultHandler.getWebComponent());
		return status;
	}
	
	public Class getSupportedWebComponentType() {
		return defaultHandler.getSupportedWebComponentType();
	}
}
