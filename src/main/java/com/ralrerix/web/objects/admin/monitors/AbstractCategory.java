/*
 * Base for a named category with a help message that holds an ordered list of Instance objects,
 * filled by subclasses through the protected add and remove methods. Lookups by index or name,
 * size, emptiness and enumeration each synchronize on the instance list, and most getters log
 * their result at FINE level. toString reports only the name and help message, not the instances.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Abstract base class for category objects.
 */
public abstract class AbstractCategory extends AbstractNameMessageLocalizable implements Category{
    private String name;
    private String helpMessage;
    /**
     * Doubles as the lock for every list access and is assigned only in the constructor.
     */
    private ArrayList instanceList; // of Instance
    private static final String CLASSNAME = AbstractCategory.class.getName();
    
	protected AbstractCategory(String name, String helpMessage){
	    this.name = name;
	    this.helpMessage = helpMessage;
	    // A null help message is replaced by an empty string, so getHelpMessage never returns
	    // null.
	    if (this.helpMessage == null){
	        this.helpMessage = "";
	    }
	    instanceList = new ArrayList();
	}

	public String getName() {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
        }
		return name;
	}

	public Instance get(int index) {
	    Instance temp = null;
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
	    }
		synchronized(instanceList){
		    temp = (Instance) instanceList.get(index);
		}
	    if(Log.logger.isLoggable(Level.FINE)){
	        Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", temp);
	    }
		return temp;
	}

	public Instance getItemByName(String name) {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", name);
        }
        Instance temp = null;
        try{
            Instance cur = null;
            synchronized(instanceList){
                for(int i = 0; i < instanceList.size(); i++){
                    cur = (Instance) instanceList.get(i);
                    // The first instance with an equal name wins; a null argument throws
                    // NullPointerException as soon as the list is non-empty.
                    if(name.equals(cur.getName())){
                        temp = cur;
                        return cur;
                    }
                }
            }
            // Reached only when no instance matches; the finally block then logs a null result.
            throw new IllegalArgumentException("Item with given name not found in collection.");
        }
        finally{
            if(Log.logger.isLoggable(Level.FINE)){
                Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", temp);
            }
        }
	}

	public int size() {
	    int temp = -1;
	    synchronized(instanceList){
	        temp = instanceList.size();
	    }
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(temp));
        }
		return temp;
	}

	public boolean isEmpty() {
		boolean temp = false;
		synchronized(instanceList){
		    temp = instanceList.isEmpty();
		}
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(temp));
        }
		return temp;
	}

	public Enumeration elements() {
		Enumeration temp = null;
        synchronized(instanceList){
            // Backed by the live list rather than a copy, and iterated outside the lock.
            temp = Collections.enumeration(instanceList);
        }
        return temp;
	}

    /**
     * Add an instance to the end of the list.
     * @param input
     */
    protected void add(Instance input){
            synchronized(instanceList){
                instanceList.add(input);
            }
    }

   /**
    * Remove the instance.
    * @param input
    */
   protected void remove(Instance input){
           synchronized(instanceList){
               // indexOf compares with equals and gives the first match's position, so the int
               // overload of remove is used; an instance not in the list yields -1, and remove(-1)
               // then throws IndexOutOfBoundsException.
               instanceList.remove(instanceList.indexOf(input));
           }
   }
   
   public String getHelpMessage(){
       if(Log.logger.isLoggable(Level.FINE)){
           Log.logger.logp(Level.FINE, CLASSNAME, "getHelpMessage", "Property value", helpMessage);
       }
       return helpMessage;
   }

   public String toString(){
       // Example: name "Memory" built with a null help message gives "n=Memory hmsg=".
       return 
           "n=" + name + 
           " hmsg=" + helpMessage;
   }

}
