package com.ralrerix.web.app;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

/**
 * Subclasses are named in webLoginProviders.xml and created by class name, so they must be
 * instantiable without arguments.
 */
public abstract class AbstractWebLoginProvider
{
	/**
	 * Sets up the given server session from the request.
	 */
	public abstract void setupWebIServerSession(WebIServerSession webSession, RequestKeys request, ContainerServices container) throws WebAppException;
}
