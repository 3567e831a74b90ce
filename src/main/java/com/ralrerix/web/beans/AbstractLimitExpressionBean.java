/*
 * Edits a report limit expression through its WebLimitExpressionHelper. A node is either added as
 * a new unit limit or replaces an existing one, and units can also be removed. After each change
 * the bean reruns init and records the change. The change goes either on the expression or in the
 * bean's own flag, which isModified combines with the parent's.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebLimitExpressionHelper;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;

public abstract class AbstractLimitExpressionBean extends ReportFilterExpressionBeanImpl implements LimitExpressionBean
{
	private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractLimitExpressionBean";
	
	private boolean isModified;

	
	AbstractLimitExpressionBean(WebSessionInfo sessionInfo, ReportBean model)
	{
		super(sessionInfo, model);
	}
	
	void init()
	{
		super.init();
	}
		
	public WebExpression getExpression()
	{
		return super.getExpression();
	}
	
	public void acceptChange()
	{
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASSNAME, "acceptChange");
		}
		try 
		{
			// Applies the currently active operator node.
			acceptChange(getActiveOperatorNode());
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(CLASSNAME, "acceptChange");
			}
		}
		
	}
	
	public void acceptChange(WebNode keepNode)
	{
		try
		{
			// A node with no unit id is new and gets added; one that already has an id replaces
			// that unit. Helper errors are kept as the bean's error info instead of being thrown.
			if(shallAddNode(keepNode))
			{
				getLimitHelper().addUnitLimit(keepNode);
			}
			else
			{
				getLimitHelper().replaceUnitLimit(keepNode);
			}
			init();
			getExpression().setModified(true);
		}
		catch(WebObjectsException e)
		{
            setErrorInfo(new WebBeanErrorImpl(e));
		}
	}
	
	protected boolean shallAddNode(WebNode node)
	{
		return getLimitHelper().getNodeUnitId(node) == null;
	}
	
	public void addToLimit(WebNode newLimit)
	{
		try {
			getLimitHelper().addUnitLimit(newLimit);

			init();			

			getExpression().setModified(true);
		} catch (WebObjectsException e) {
			setErrorInfo(new WebBeanErrorImpl(e));
		}
	}
	
	void removeLimit(String unitId)
	{
		getLimitHelper().removeUnitLimit(unitId);
		init();
		getExpression();
		// Removals record the change in this bean's own flag rather than on the expression.
		isModified = true;
	}

	void removeLimits()
	{
		getLimitHelper().removeLimits();
		init();
		getExpression();
		isModified = true;
	}
	
    public boolean isModified()
    {
        return isModified || super.isModified();
    }
    
    abstract WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException;
    
    WebLimitExpressionHelper getLimitHelper()
    {
        // The expression's helper must be a WebLimitExpressionHelper; any other helper makes this
        // cast fail.
        return (WebLimitExpressionHelper) getExpression().getExpressionHelper();
    }
}
