/*
 * Declares hooks for building a subscription location's body and its Ois section with a
 * WebXMLBuilder, plus a transient flag.
 */
package com.ralrerix.web.objects;

interface IServerSubscriptionLocationHost extends WebSubscriptionLocation
{

	public abstract void buildBody(WebXMLBuilder builder, boolean flag,
			String value);

	public abstract void buildBody(WebXMLBuilder builder, boolean flag);

	public abstract void buildOis(WebXMLBuilder builder)
			throws WebObjectsException;

	public abstract boolean isTransient();
}
