package com.ralrerix.web.objects;

/**
 * Keeps a single shared instance that creates property sets, with or without a parent property
 * group.
 */
class WebPropertyObjectFactory
{
	/**
	 *	single instance of the factory object
	 */
	static WebPropertyObjectFactory _instance;

	/**
	 *	Returns the single instance of the factory, creating it if needed
	 *	@return WebPropertyObjectFactory
	 */
	static synchronized WebPropertyObjectFactory getInstance()
	{
		// Synchronized, so concurrent first calls still create only one instance.
		if (_instance == null)
			_instance = new WebPropertyObjectFactory();

		return _instance;
	}

	WebPropertySetImpl getPropertyset(WebObjectsFactory webFactory, String name, WebPropertyGroup pg)
	{
		return new WebPropertySetImpl(webFactory, name, pg);
	}

	WebPropertySetImpl getPropertyset(
		WebObjectsFactory wofactory,
		String string)
	{
		return getPropertyset(wofactory, string, null);
	}

	WebPropertySetImpl getPropertyset(WebObjectsFactory factory,
			WebPropertySetImpl propertyset, WebPropertyGroup propertyGroup)
	{
		return new WebPropertySetImpl(factory, propertyset, propertyGroup);
	}
}
