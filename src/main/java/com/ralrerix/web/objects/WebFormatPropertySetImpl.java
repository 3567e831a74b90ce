/*
 * Format property set that creates WebFormatPropertyImpl children, finds its owning format through
 * its property group, and writes its XML body only when a property holds its own value or the set
 * is dirty.
 */
package com.ralrerix.web.objects;

/**
 *  A property set of a format, owned by WebFormatPropertyGroupImpl.
 */
class WebFormatPropertySetImpl extends WebPropertySetImpl {
	
	WebFormatPropertySetImpl(WebObjectsFactory factory) {
		super(factory);
		
	}
	
	WebFormatPropertySetImpl(WebObjectsFactory factory, String id)
	{
		super(factory, id);
	}
	
	WebFormatPropertySetImpl(WebObjectsFactory factory, WebPropertySetImpl psi, WebPropertyGroup pg)
	{
		super(factory, psi, pg);
	}
	
	
	WebFormatPropertySetImpl(WebObjectsFactory factory, String id, WebPropertyGroup pg)
	{
		super(factory, id, pg);
	}

	
	
	protected WebProperty createProperty() 
	{
		return new WebFormatPropertyImpl(this);
	}

	protected Object clone()
	{
		WebFormatPropertySetImpl psi = this;
		// The clone is built with no group before copy runs.
		WebFormatPropertySetImpl psi2 = new WebFormatPropertySetImpl(factory, psi, null);

		psi2.copy(psi);
		return psi2;
	}

	WebFormatImpl getOwnerFormatImpl()
	{
		WebFormatImpl format = null;

		// The cast throws ClassCastException for a non-format group; a null group gives a null
		// format.
		WebFormatPropertyGroupImpl formatPgi = (WebFormatPropertyGroupImpl)parentPropGroup;
		
		if (null != formatPgi)
		{
			format = formatPgi.getOwnerFormatImpl();
		}
		return format;
	}

	// only writes the set when it has non-default values or is dirty
	void buildXMLBody(WebXMLBuilder dest, boolean forDelta, boolean iForDefinition, boolean filter)
	{
		if (hasNonDefaultValues() || isDirty())
		{
			super.buildXMLBody(dest, forDelta, iForDefinition, filter);
		}

	}

	boolean hasNonDefaultValues()
	{
		int sz = size();
		for (int i=0; i<sz; i++)
		{
			// Stops at the first property not on default; an empty set returns false.
			if (!get(i).getUseDefault())
			{
				return true;
			}
 		}
		return false;
	}

	void addAttributes(WebXMLBuilder dest, boolean forDelta)
	{
		if (forDelta)
		{
			// The set id is written only for delta XML, while name and dirty are always written.
			dest.addAttribute("did", getID());
		}

		dest.addAttribute("n", getName());

		dest.addBoolAttribute("dirty", isDirtyImpl());
	}

	WebFormatImpl getFormatImpl()
	{
             WebFormatImpl impl =  null;	 
             // Returns null when either the group or its owner is missing.
             if (parentPropGroup != null)
             {
             	 WebFormatPropertyGroupImpl fmtPg  = (WebFormatPropertyGroupImpl)parentPropGroup;
             	 if (fmtPg.parentObjInfo != null)
             	 {
             	 	impl =(WebFormatImpl)fmtPg.parentObjInfo;
             	 }
		   }
		  
		return impl;
	}
}
