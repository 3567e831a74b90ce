package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.monitors.AbstractCounter;
import com.ralrerix.web.objects.admin.monitors.AbstractInstance;
import com.ralrerix.web.objects.admin.monitors.Counter;
import com.ralrerix.web.objects.admin.monitors.CounterData;
import com.ralrerix.web.objects.admin.monitors.CounterDataList;

import java.util.Locale;

/**
 * An object that represents the Counter definitions in the performance
 * monitor tree.
 */
class PerfMonCounterImpl
    extends AbstractCounter
{   

    /**
     * This is kept so the owning server of this counter can be read back through getServerName.
     */
    private String serverName;
    /**
     * This is null for counters built from a name alone. The localized getters then return "".
     */
    private Counter counterInst;
    
    private PerfMonCounterImpl(String server, AbstractInstance inst, String n,
            String h, Counter cnt)
    {
        super(inst, n, h);
        this.serverName = server;
        this.counterInst = cnt;
    }

    PerfMonCounterImpl(String server, AbstractInstance inst, String n)
    {
        this(server, inst, n, "", null);
    }

    PerfMonCounterImpl(String server, AbstractInstance inst, Counter cnt)
    {
        // cnt must not be null, because its name and help message are read here.
        this(server, inst, cnt.getName(), cnt.getHelpMessage(), cnt);
    }

    /**
     * Counter value retrieval is not supported here.
     * 
     * @return Always null.
     */
    public CounterData getValue()
        throws UnsupportedOperationException
    {
        // Always returns null and never throws, despite the throws clause.
        return null;
    }

    /**
     * Counter value retrieval is not supported here.
     * 
     * @return Always null.
     */
    public CounterDataList getValues()
        throws UnsupportedOperationException
    {
        // Always returns null and never throws, despite the throws clause.
        return null;
    }

    /**
     * Returns the properly localized name from a previously set locale.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized name of the Counter.
     */
    public String getLocalizedName(Locale locale) {
    	String localizedName = "";
    	if(null != counterInst) {
    		localizedName = counterInst.getLocalizedName(locale);
    	}
    	return localizedName;
    }
    
    /**
     * Returns the properly localized summary help message for the Counter.
     * 
     * @param locale A Java locale previously set.
     * @return A potentially localized summary help message for this Counter.
     */
    public String getLocalizedHelpMessage(Locale locale) {    
    	String localizedHelpMessage = "";
    	if(null != counterInst) {
    		localizedHelpMessage = counterInst.getLocalizedHelpMessage(locale);
    	}
    	return localizedHelpMessage;
    }
    
    String getServerName()
    {
        return serverName;
    }

}
