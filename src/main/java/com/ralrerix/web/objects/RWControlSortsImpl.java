package com.ralrerix.web.objects;

/**
 * The RWControlSorts for RWUnitDef objects.  Almost everything is the same as in the WebSortsImpl
 * base class. The main difference is that the delta's are generated through the parent control.
 */
class RWControlSortsImpl extends WebSortsImpl
{
	// The container that contains this sort list
	private RWElementSelectorImpl parentControl;

	RWControlSortsImpl(RWElementSelectorImpl parent)
	{
		super(parent.getRwDefImpl().getFactory());
		parentControl = parent;
	}

	/**
	 * The sorts are rebuilt completely: a reset delta (29), then one delta (10) per sort. They are
	 * sent in reverse order because each one is inserted back at the front of the list. Returns
	 * false and sends nothing when the sorts are unchanged.
	 */
	boolean appendDelta(WebXMLBuilder ignored, boolean delegated)
	{
		boolean delta = false;
		if (isModified())
		{
			delta = true;
			// Tell the parent that we can reset the order
			parentControl.startDelta(29).endDelta();

			// insert the sort back to the list in reverse order
			for (int i = size() - 1; i >= 0; --i)
			{
				WebSortImpl sort = (WebSortImpl)get(i);
				RWDelta xmlb = parentControl.startDelta(10);
				xmlb.addValueTag("sort_type", sort.getSortType());
				xmlb.addValueTag("is_ascending", sort.isAscending() ? "1" : "0");
				xmlb.addValueTag("subtotals_position", String.valueOf(sort
						.getSubtotalsPosition()));
				sort.appendTypeSpecificDelta(xmlb);
				xmlb.endDelta();
			}
		}
		return delta;
	}
	
	WebObjectInfoImpl getDependentContainer()
	{
		return parentControl.getRwDefImpl().getRwInstanceImpl().getDependentContainer();
	}
	
	/**
	 * Control sorts do not resolve template metrics, so any call to this method throws.
	 */
	WebTemplateMetric getTemplateMetric(WebMetric metric)
	{
		throw new UnsupportedOperationException();
	}
}
