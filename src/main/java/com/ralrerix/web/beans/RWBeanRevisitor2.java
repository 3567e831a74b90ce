package com.ralrerix.web.beans;

import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWVisitor2;

/*package*/ class RWBeanRevisitor2 extends RWBeanRevisitor implements RWVisitor2
{
	/**
	 * The same target as the superclass field, held under the RWBeanVisitor2 type so the extra
	 * callbacks can be called.
	 */
	private RWBeanVisitor2 target2;

	/*package*/ RWBeanRevisitor2(MarkupOutput mo, RWBeanVisitor2 target,
			RWBeanImpl parent, RWIterateSettings settings)
	{
		super(mo, target, parent, settings);
		target2 = target;
	}

	/**
	 * Passed on for the start and the end of the whole document iteration.
	 */
	public void onStart(RWDefinition definition) {
		target2.onStart(definition, mo);
	}

	public void onEnd() {
		target2.onEnd(mo);
	}

	public void onStartSection ( RWSection section )
    {
    	target2.onStartSection(section, mo);
    }

    public void onEndSection ( RWSection section )
    {
    	target2.onEndSection ( section, mo);
    }
    
    // views (type 52) are passed with their embedded bean: the definition
    // bean in design mode, the view bean otherwise.
    public void onObject(RWObject obj)
    {
		// Same dispatch as the superclass, but sent to target2.
		switch (obj.getDefinition().getType()) 
		{
		case EnumRWUnitTypes.RWUNIT_GRIDGRAPH:
			if (settings.isDesignMode()) 
			{
				ViewBean viewBean = (ViewBean) parent.getEmbeddedBeans()
						.getDefinition(obj.getDefinition().getKey());
				target2.onObject(viewBean, obj, mo);
			} else 
			{
				ViewBean viewBean = parent.getEmbeddedBeans().getViewBean(obj);
				target2.onObject(viewBean, obj, mo);
			}
			break;
		default:
			target2.onObject(obj, mo);
		}
    }
    
    /**
     * Notifies the visitor that a new subsection started.
     * 
     * @param section the subsection.
     */
    public void onStartSubsection(RWSection section)
    {
        target2.onStartSubsection(section, mo);
    }

    /**
     * Notifies the visitor that a subsection ended.
     * 
     * @param section the subsection.
     * @param isHorizontal <code>true</code> if the subsection is horizontal, or 
     * <code>false</code> if it is vertical.
     */
    public void onEndSubsection(RWSection section, boolean isHorizontal)
    {
        target2.onEndSubsection(section, mo, isHorizontal);
    }
    
}
