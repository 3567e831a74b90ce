package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.monitors.AbstractCategory;
import com.ralrerix.web.objects.admin.monitors.AbstractInstance;
import com.ralrerix.web.objects.admin.monitors.Counter;
import com.ralrerix.web.objects.admin.monitors.Instance;

import java.util.Locale;

/**
 * An object that represents the Instance definitions inside each Category.
 */
class PerfMonInstanceImpl
    extends AbstractInstance
{

    /**
     * This is null when the instance was built from a name alone. The localized getters then
     * return "".
     */
    private Instance instanceInst;

    private PerfMonInstanceImpl(AbstractCategory cat, String n, String h, Instance inst)
    {
        super(cat, n, h);
        
        this.instanceInst = inst;
    }

    PerfMonInstanceImpl(AbstractCategory cat, Instance inst)
    {
        // inst must not be null, because its name and help message are read here.
        this(cat, inst.getName(), inst.getHelpMessage(), inst);
    }

    PerfMonInstanceImpl(AbstractCategory cat, String n)
    {
        // Builds an instance with an empty help message and no backing Instance.
        this(cat, n, "", null);
    }

    protected void add(Counter counter)
    {
        super.add(counter);
    }

    protected void remove(Counter counter)
    {
        super.remove(counter);
    }

    /**
     * Returns the properly localized name from a previously set locale.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized name of the Instance.
     */
    public String getLocalizedName(Locale locale) {
    	String localizedName = "";
    	if(null != instanceInst) {
    		localizedName = instanceInst.getLocalizedName(locale);
    	}
    	return localizedName;
    }
    
    /**
     * Returns the properly localized summary help message for the Instance.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized summary help message for this Instance.
     */
    public String getLocalizedHelpMessage(Locale locale) {    
    	String localizedHelpMessage = "";
    	if(null != instanceInst) {
    		localizedHelpMessage = instanceInst.getLocalizedHelpMessage(locale);
    	}
    	return localizedHelpMessage;
    }
}
