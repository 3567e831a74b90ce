package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.transform.StyleCatalog;

/**
 * This interface defines the "bean context": the common references shared
 * among the beans of a page, such as the style catalog, messages, features,
 * event handlers catalog, container services, request keys and session manager.
 */
public interface BeanContext
{	
    /** 
     * Returns the style catalog to be used by the page.
     * @return StyleCatalog
     **/
    public StyleCatalog getStyleCatalog();

    /** 
     * Sets the style catalog to be used by the page.
     */
    public void setStyleCatalog(StyleCatalog sc);
    
    /**
     * Returns the messages used by the page; may be null if they were never set.
     */
    public Messages getMessages();
    
    /**
     * Sets the messages used by the page.
     */
    public void setMessages(Messages messages);

	/**
	 * Returns the WebFeatures
	 * @return WebFeatures
	 */
    public WebFeatures getFeatures();

	/**
	 * Sets the WebFeatures
	 */
    public void setFeatures(WebFeatures features);
    
    /**
     * Returns the messages manager.
     * @return MessagesManager
     */
    public MessagesManager getMessagesManager();

    /**
     * Sets the event handlers catalog for this page.
     */
    public void setEventHandlersCatalog(EventHandlersCatalog ehc);
    
    /**
     * Returns the event handlers catalog for this page
     * @return EventHandlersCatalog
     */
    public EventHandlersCatalog getEventHandlersCatalog();
    
    /** 
     * Sets the MessagesManager to be used by the page.
     */
    public void setMessagesManager(MessagesManager mm);
    
    
    /**
     * Returns the container services.
     * @return ContainerServices
     */
    public ContainerServices getContainerServices();

    /**
     * Sets the container services.
     */
    public void setContainerServices(ContainerServices cs);
    
    /**
     * Returns the keys related to the incoming request.
     * @return RequestKeys
     **/
    public RequestKeys getRequestKeys();

    /**
     * Sets the keys related to the incoming request.
     **/
    public void setRequestKeys(RequestKeys keys);
    
    /**
     * Returns the session manager.
     * @return WebSessionManager
     */
    public WebSessionManager getWebSessionManager();

    /**
     * Returns the path of the servlet application.
     * @return String
     */
    public String getServletPath();
}
