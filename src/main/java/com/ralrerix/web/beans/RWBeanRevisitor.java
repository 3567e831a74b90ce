/*
 * Bridges a document traversal to a bean-level visitor by turning each RWVisitor callback into the
 * matching RWBeanVisitor call with the stored MarkupOutput. Grid/graph objects are handed over
 * with a ViewBean taken from the parent bean's embedded beans; all other objects are passed as is.
 * The fields are package-visible so RWBeanRevisitor2 can reuse them.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWVisitor;

/*package*/ class RWBeanRevisitor implements RWVisitor
{
	MarkupOutput  mo;
	RWBeanImpl parent;
	final RWIterateSettings settings; 
	private RWBeanVisitor target;

	/*package*/ RWBeanRevisitor(MarkupOutput mo, RWBeanVisitor target,
			RWBeanImpl parent, RWIterateSettings settings)
	{
		// The target and parent are required, while mo is stored as given and may be null.
		if (target == null)
		{
			throw new IllegalArgumentException(
					"RWBeanVisitor instance cannot be null");
		}
		if (parent == null)
		{
			throw new IllegalArgumentException("Parent WebBean cannot be null");
		}

		this.mo = mo;
		this.target = target;
		this.parent = parent;
		this.settings = settings;
	}

    public void onStartSection ( RWSection section )
    {
    	target.onStartSection(section, mo);
    }

    public void onEndSection ( RWSection section )
    {
    	target.onEndSection(section, mo);
    }
    
    // views (type 52) are passed with their embedded bean: the definition
    // bean in design mode, the view bean otherwise.
    public void onObject(RWObject obj)
    {
		switch (obj.getDefinition().getType()) {
		case EnumRWUnitTypes.RWUNIT_GRIDGRAPH:
			// Design mode looks the bean up by the definition key in the embedded definitions and
			// casts it to ViewBean; otherwise the view bean is resolved from the object itself.
			if (settings.isDesignMode()) {
				ViewBean viewBean = (ViewBean) parent.getEmbeddedBeans()
						.getDefinition(obj.getDefinition().getKey());
				target.onObject(viewBean, obj, mo);
			} else {
				ViewBean viewBean = parent.getEmbeddedBeans().getViewBean(obj);
				target.onObject(viewBean, obj, mo);
			}
			break;
		default:
			target.onObject(obj, mo);
		}   	
    }
}
