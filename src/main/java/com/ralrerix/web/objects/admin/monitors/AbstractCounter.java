/*
 * Base for a named counter that belongs to one owning instance and carries a help message.
 * Subclasses supply the actual readings through getValue and getValues. By default the counter
 * reports itself as logged neither normally nor to statistics.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

/**
 * Abstract base class for counter objects.
 */
public abstract class AbstractCounter extends AbstractNameMessageLocalizable implements Counter{
    private String name;
    private AbstractInstance ownerInstance;
    private String helpMessage;
    private static final String CLASSNAME = AbstractCounter.class.getName();
    
	protected AbstractCounter(AbstractInstance ownerInstanceInput, String nameInput, String helpMessageInput){
	    ownerInstance = ownerInstanceInput;
	    name = nameInput;
	    helpMessage = helpMessageInput;
	    // A null help message becomes an empty string, so getHelpMessage never returns null.
	    if (helpMessage == null){
	        helpMessage = "";
	    }
	}

	public abstract CounterData getValue() throws UnsupportedOperationException;

	public abstract CounterDataList getValues() throws UnsupportedOperationException;

	public String getName() {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
        }
		return name;
	}

    public Instance getOwnerInstance() {
        return ownerInstance;
    }
	
    public String getHelpMessage(){
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getHelpMessage", "Property value", helpMessage);
        }
        return helpMessage;
    }

    public String toString(){
        return 
            "n=" + name + 
            " hmsg=" + helpMessage;
    }

	/**
	 * Both logging flags are fixed to false here; a subclass has to override them to report a
	 * counter as logged.
	 */
	public boolean isLogged() {
	    return false;
	}

	public boolean isLoggedToStats() {
	    return false;
	}

}
