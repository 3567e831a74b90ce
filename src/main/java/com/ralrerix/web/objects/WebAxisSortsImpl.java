/*
 * Holds the sort list of one axis and writes it into a template delta as report_manipulation
 * elements. appendDelta writes nothing unless the sorts are marked modified. It then emits one
 * leading element carrying the axis index and one element per sort, and it clears the modified
 * flag only when includeAll is set. The helper getters reach the owning template through the axis.
 */
package com.ralrerix.web.objects;

class WebAxisSortsImpl extends WebSortsImpl
{
    private WebAxis ownerAxis = null;
    
    WebAxisSortsImpl(WebObjectsFactory factory, WebAxis theAxis)
    {
        super(factory);
        ownerAxis = theAxis;
    }
    
    boolean appendDelta(WebXMLBuilder theBuilder, boolean includeAll)
    {
        // Returns false with no output when nothing has changed.
        if(!isModified())
        {
            return false;
        }
        
        // Clear previous sort information
        theBuilder.addChild("report_manipulation");
        WebUtils.addTextOptionToBuilder(theBuilder, "report_manipulation_method", 
						String.valueOf(27));
        WebUtils.addTextOptionToBuilder(theBuilder, "axis_name", String.valueOf(ownerAxis.getIndex()));
        theBuilder.closeElement();

		// Add the new sort information
		for(int i = size() - 1; i >= 0; --i)
		{
			WebSortImpl sort = (WebSortImpl)get(i);
			theBuilder.addChild("report_manipulation");
			WebUtils.addTextOptionToBuilder(theBuilder, "report_manipulation_method", 
				String.valueOf(26));
			WebUtils.addTextOptionToBuilder(theBuilder, "axis_name", String.valueOf(getOwnerAxis().getIndex()));
			WebUtils.addTextOptionToBuilder(theBuilder, "sort_type", String.valueOf(sort.getSortType()));
			WebUtils.addTextOptionToBuilder(theBuilder, "is_ascending", sort.isAscending() ? "1" : "0");
			WebUtils.addTextOptionToBuilder(theBuilder, "subtotals_position", String.valueOf(sort.getSubtotalsPosition()));
			WebUtils.addTextOptionToBuilder(theBuilder, "respect_parent", sort.getRespectParent() ? "1" : "0");
			sort.appendTypeSpecificDelta(theBuilder);

			theBuilder.closeElement();
		}

        // With includeAll false the flag stays set, so the same sorts are written again on the
        // next call.
        if(includeAll)
        {
            setModified(false);
        }
        return true;
    }
    
    WebAxisImpl getOwnerAxis()
    {
        return (WebAxisImpl)ownerAxis;
    }

	WebObjectInfoImpl getDependentContainer()
	{
		return ((WebTemplateImpl)getOwnerAxis().getOwnerTemplate()).getDependentContainer();
	}

	WebTemplateMetric getTemplateMetric(WebMetric metric)
	{
		try
		{
			WebTemplate owner = getOwnerAxis().getOwnerTemplate();
			// Returns null when the template has no metrics, and also when any exception occurs
			// during the lookup.
			if (!owner.hasMetrics())
				return null;
			return ((WebTemplateMetricsImpl)owner.getTemplateMetrics()).getTemplateMetric(metric);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
