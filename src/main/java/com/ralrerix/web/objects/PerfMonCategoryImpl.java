package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.monitors.AbstractCategory;
import com.ralrerix.web.objects.admin.monitors.Category;
import com.ralrerix.web.objects.admin.monitors.Instance;

import java.util.Locale;

/**
 * An object that represents the category definitions in the performance
 * monitor tree.
 */
class PerfMonCategoryImpl
    extends AbstractCategory
{

    /**
     * This is null when the category was built from its id alone. The localized getters then
     * return "".
     */
    Category categoryInst;

    private PerfMonCategoryImpl(String i, String h, Category cat)
    {
        super(i, h);

        this.categoryInst = cat;
    }

    /**
     * Builds a category with an empty help message and no backing Category.
     */
    PerfMonCategoryImpl(String id)
    {
        this(id, "", null);
    }

    PerfMonCategoryImpl(Category cat)
    {
        // cat must not be null, because its name and help message are read here.
        this(cat.getName(), cat.getHelpMessage(), cat);
    }

    protected void add(Instance inst)
    {
        super.add(inst);
    }

    protected void remove(Instance inst)
    {
        super.remove(inst);
    }

    /**
     * Returns the properly localized name from a previously set locale.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized name of the Category.
     */
    public String getLocalizedName(Locale locale) {
    	String localizedName = "";
    	if(null != categoryInst) {
    		localizedName = categoryInst.getLocalizedName(locale);
    	}
    	return localizedName;
    }
    
    /**
     * Returns the properly localized summary help message for the Category.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized summary help message for this Category.
     */
    public String getLocalizedHelpMessage(Locale locale) {    
    	String localizedHelpMessage = "";
    	if(null != categoryInst) {
    		localizedHelpMessage = categoryInst.getLocalizedHelpMessage(locale);
    	}
    	return localizedHelpMessage;
    }
}
