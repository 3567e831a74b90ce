package com.ralrerix.utils.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for describing the logging level. Mimic the signature of the
 * logging API.
 * 
 * Rather than declare Level values directly as ints, we use this syntax:
 * 
 * Level foo = Level.OFF;
 * 
 *
 */
public class Level {	
	/**
	 * Holds levels, keyed by the leve name.
	 */
	private static Map<String, Level> levelMap = new HashMap<String, Level>();
	
	/**
	 * All
	 */
	public final static Level ALL = new Level("ALL", java.util.logging.Level.ALL.intValue()); 
	/**
	 * Very detailed tracing messages
	 */
	public final static Level FINEST = new Level("FINEST", java.util.logging.Level.FINEST.intValue()); 
	/**
	 * Detailed tracing messages. Includes show flows.
	 */
	public final static Level FINER = new Level("FINER", java.util.logging.Level.FINER.intValue()); 
	/**
	 * Tracing information - useful for non-debug env support
	 */
	public final static Level FINE = new Level("FINE", java.util.logging.Level.FINE.intValue()); 
	/**
	 * configuration messages - log details about startup
	 */
	public final static Level CONFIG = new Level("CONFIG", java.util.logging.Level.CONFIG.intValue());  
	/**
	 * info -major milestones only
	 */
	public final static Level INFO = new Level("INFO", java.util.logging.Level.INFO.intValue()); 
	/**
	 * Errors that we recover from, but we may not know why they occur.
	 */
	public final static Level WARNING = new Level("WARNING", java.util.logging.Level.WARNING.intValue()); 
	/**
	 * Stuff that we can't recover from... typically already ended up in a Exception somewhere
	 */
	public final static Level SEVERE = new Level("SEVERE", java.util.logging.Level.SEVERE.intValue()); 

	/**
	 * none
	 */
	public final static Level OFF = new Level("OFF", java.util.logging.Level.OFF.intValue()); 


	static {
		// Level constants are created before this block runs, so the map is filled with objects
		// that already exist.
		levelMap.put("ALL", ALL);
		levelMap.put("FINEST", FINEST);
		levelMap.put("FINER", FINER);
		levelMap.put("FINE", FINE);
		levelMap.put("CONFIG", CONFIG);
		levelMap.put("INFO", INFO);
		levelMap.put("WARNING", WARNING);
		levelMap.put("SEVERE", SEVERE);
		levelMap.put("OFF", OFF);
	}
	
	final String levelName;
	final int levelValue;

	/**
	 * Constructor
	 * @param levelName
	 * @param levelValue
	 */
	private Level(String levelName, int levelValue) {
		this.levelName = levelName;
		this.levelValue = levelValue;
	}
	
	/**
	 * Returns the name of this Level. <p>
	 * This should be a printable name that
	 * uniquely identifies a level. If the caller
	 * provides new Level values they should call
	 * their new Levels something like "MyLevelName"
	 * and they should keep the namespaces distinct.
	 * 
	 * @return this Level's name
	 */
	public String getName(){
		return levelName;
	}


	/**
	 * gets the int value of this Level.
	 */
	public int intValue(){
		return levelValue;
	}
	
	/**
	 * Equality uses only the numeric value: a level parsed from a number equals the named constant
	 * with that value, whatever its name.
	 */
	public boolean equals(Object o){
		if(o instanceof Level){
			return ((Level)o).levelValue == levelValue;
		}
		return false;
	}
	
	public int hashCode(){
		return levelValue;
	}

	/**
	 * get a Level by name or by value. Map from human readable levels to ints
	 * <p>
	 * If the name is one of the predefined levels, that constant is returned.
	 * Otherwise the name is parsed as an integer: a predefined level with that
	 * value is returned if there is one, else a new Level with that value.
	 * @param name
	 * @return
	 * @throws IllegalArgumentException if the name is neither a known level nor an integer
	 */
 	public static Level parse(String name) throws IllegalArgumentException
	{
		// Names are matched exactly, with case; "info" is not found here and then fails as a
		// number.
		Level retVal = levelMap.get(name);
		if (retVal == null){
			try{
				int levelIntVal = Integer.parseInt(name);

				// Map order is unspecified, but every predefined value is distinct, so at most one
				// level can match.
				for (Level l : levelMap.values()){
					if (l.intValue() == levelIntVal){
						retVal = l;
						break;
					}
				}
				
				// If we don't recognize the level, map it to a new level with the provided value
				if (retVal == null){
					// An unknown number keeps its digits as its name, so for example "850" gives a
					// level named "850" with value 850.
					retVal = new Level(name, levelIntVal);
				}

				
			}catch(NumberFormatException nfe){
				// ignore, we throw below if retVal is null
			}
		}
		if (retVal == null){
			// Null, empty or non-numeric names that are not level names all end up here.
			throw new IllegalArgumentException("Invalid Level Name");
		}

		return retVal;
	}

	public String toString()
	{
		return levelName;
	}

}
