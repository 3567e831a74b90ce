/*
 * An object info with type code 54; both constructors pass that code, with or without an id.
 */
package com.ralrerix.web.objects;

class WebTableSourceImpl extends WebObjectInfoImpl
		implements WebTableSource
{
	WebTableSourceImpl(WebObjectsFactory factory, String id)
	{
		super(factory, id, 54);
	}

	WebTableSourceImpl(WebObjectsFactory factory)
	{
		super(factory, 54);
	}
}
