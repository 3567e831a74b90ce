/*
 * Keeps an ordered list of drill actions for one view instance and creates them by type number.
 * add picks the action class from the type, appends the new action and returns it; get and remove
 * work by list index or by object. clear empties the list and also resets the drill instance's
 * template unit. Most methods log entry and exit at FINE level in finally blocks, so the exit is
 * logged even when an exception escapes, with a null result.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

class WebDrillActionsImpl implements WebDrillActions {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDrillActionsImpl";
	/**
	 * Raw list of WebDrillAction objects in insertion order; add is the only method here that puts
	 * actions in.
	 */
	ArrayList drillActions;
	WebViewInstanceImpl baseInstance;
	WebObjectsFactory factory;

	WebDrillActionsImpl(WebObjectsFactory factory, WebViewInstanceImpl baseInstance) {
		this.factory = factory;
		this.drillActions = new ArrayList();
		this.baseInstance = baseInstance;
	}

	/**
	 * Types 1 to 4 share one class, 5 has another, 6, 8 and 10 use the base class, and 9 and 11
	 * have their own. Type 7 and any other value throw UnsupportedOperationException and add
	 * nothing. For example add(8) returns a WebDrillActionImpl that is also the last element.
	 */
	public WebDrillAction add(int actionType) throws UnsupportedOperationException {
		WebDrillActionImpl wda = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "add", new Object[] {String.valueOf(actionType)});
			}		
			
			switch (actionType) {
			case 1:			// fall through
			case 2: 		// fall through
			case 3: 		// fall through
			case 4:
				wda = new WebNewObjectDrillActionImpl(factory, baseInstance,
						actionType);
				break;
			case 5:
				wda = new WebNewFormsDrillActionImpl(factory, baseInstance, actionType);
				break;
			case 6:			// fall through
			case 8: 		// fall through
			case 10:
				wda = new WebDrillActionImpl(factory, baseInstance, actionType);
				break;
			case 7: 
				UnsupportedOperationException e = new UnsupportedOperationException("Drilling Type not supported.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", e);				
				throw e;
			case 9:
				wda = new WebRemoveMetricDrillActionImpl(factory, baseInstance,
						actionType);
				break;
			case 11:
				wda = new WebGraphCoordinatesDrillActionImpl(factory, baseInstance,
						actionType);
				break;
			default:
				 // Reuses the variable declared under case 7, which stays in scope across the
				 // whole switch.
				 e = new UnsupportedOperationException("Invalid Drill Type");			 
				Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", e);		
				throw e;
			}
	
			drillActions.add(wda);	
			return wda;
		
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "add", wda);
			}		
		}
	}

	public WebDrillAction get(int i) throws IndexOutOfBoundsException {
		WebDrillAction wda = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get", new Object[] {String.valueOf(i)});
			}					
			// An out-of-range i makes ArrayList throw IndexOutOfBoundsException, and the finally
			// block then logs a null result.
			wda = (WebDrillAction) drillActions.get(i);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", wda);
			}					
		}
		return wda;
	}

	public WebDrillAction remove(int index) throws IndexOutOfBoundsException {
		WebDrillAction wda = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "remove", new Object[] {String.valueOf(index)});
			}		
			wda = (WebDrillAction) drillActions.remove(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove", wda);
			}		
		}
		return wda;
	}

	public boolean remove(WebDrillAction webDrillAction)
			throws IllegalArgumentException {
		boolean removed = false;
		
		try {
		
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "remove", new Object[] {webDrillAction});
			}	
							
			// Matches by equals and returns false when the action is not in the list.
			removed = drillActions.remove(webDrillAction);
		} finally {			
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "remove", String.valueOf(removed));
			}						
		}
		return removed;
	}

	public void clear() {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "clear");
			}					
			// The list is emptied before the template unit is reset, so it stays empty even if the
			// reset fails; that checked failure is rethrown as an unchecked
			// WebObjectsRuntimeException with the same message and code.
			drillActions.clear();
			try {
				baseInstance.getDrillInstance().setDrillTemplateUnit(null);
			} catch (WebObjectsException e) {
				WebObjectsRuntimeException we = new WebObjectsRuntimeException(e.getMessage(), e.getErrorCode());		
				Log.logger.logp(Level.SEVERE, CLASSNAME, "clear", "EXCEPTION", we);	
				throw we;
			} 
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "clear");
			}					
		}

	}

	public boolean isEmpty() {
		boolean valid = drillActions.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(valid));
		}				
		return valid;
	}

	public int size() {
		int size = drillActions.size();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
		}				
		return size;
	}

	/**
	 * Enumerates the list itself without logging.
	 */
	public Enumeration elements() {
		return Collections.enumeration(drillActions);
	}

}
