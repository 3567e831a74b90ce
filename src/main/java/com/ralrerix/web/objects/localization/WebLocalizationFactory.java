/*
 * Singleton entry point that creates localization managers bound to a server session and fresh
 * WebLocale instances. It also holds a static BeanContext that package code reads through
 * getBeanContext.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.BeanContextImpl;
import com.ralrerix.web.objects.WebIServerSession;

public class WebLocalizationFactory
{
	private static WebLocalizationFactory instance = new WebLocalizationFactory();
	/**
	 * Shared by all callers; setBeanContext replaces it process-wide, and a null argument is
	 * stored as given.
	 */
	private static BeanContext initializationContext = new BeanContextImpl();
	
	private WebLocalizationFactory()
	{
		
	}
	public final static WebLocalizationFactory getInstance()
	{
		return instance;
	}
	
	public WebLocalizationManager createManager(WebIServerSession session)
	{
		return new WebLocalizationManagerImpl(session);
	}
	
	public WebLocale createWebLocale()
	{
		return new WebLocaleImpl();
	}
	
	public static void setBeanContext(BeanContext context)
	{
		initializationContext = context;
	}
	
	static BeanContext getBeanContext()
	{
		return initializationContext;
	}
}
