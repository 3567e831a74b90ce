/*
 * Pairs a database role with another object and gives the pair value equality based only on the
 * two objects' IDs, so couples built from different instances with the same IDs compare equal and
 * act as the same hash key.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebObjectCouple;
import com.ralrerix.web.objects.WebObjectInfo;

class WebDBRoleCoupleImpl<T extends WebObjectInfo> implements WebObjectCouple<WebDBRole, T>
{

	private WebDBRole dbr;
	private T object;

	WebDBRoleCoupleImpl(WebDBRole dbr, T object)
	{
		this.dbr = dbr;
		this.object = object;
	}

	@Override
	public WebDBRole getFirstObject()
	{
		return dbr;
	}

	@Override
	public T getSecondObject()
	{
		return object;
	}

	public boolean equals(Object o)
	{
		if(!(o instanceof WebDBRoleCoupleImpl))
			return false;
		WebDBRoleCoupleImpl that = (WebDBRoleCoupleImpl)o;
		return this.getCombined().equals(that.getCombined());
	}

	public int hashCode()
	{
		return this.getCombined().hashCode();
	}

	/**
	 * A null member counts as an empty ID; for example, role ID "A" with object ID "B" gives "AB".
	 */
	private String getCombined()
	{
		String dbrID = (dbr != null ? dbr.getID() : "");
		String objectID = (object != null ? object.getID() : "");
		// "joined" is not used for display, only for comparison and hashing,
		// so unique-ness is important, not localization.
		String joined = dbrID + objectID;
		return joined;
	}

}// end WebDBRoleCoupleImpl
