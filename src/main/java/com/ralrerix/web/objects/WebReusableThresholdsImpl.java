/*
 * A web object with object type code 72 that holds a collection of thresholds. Every collection
 * method is passed straight to a private WebStandaloneThresholds created in the constructor.
 * During parsing, handleBody hands the SAX stream to that collection. The collection builds
 * thresholds of the private WebThresholdWithoutOwner type, whose format uses the "grid_format"
 * tag. The delta-building and manipulation-type hooks on both inner classes throw
 * UnsupportedOperationException, so inherited paths that reach them fail on this object.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * Implementation class of the WebReusableThresholds class.
 */

public class WebReusableThresholdsImpl extends WebObjectInfoImpl implements WebReusableThresholds
{
	/**
	 * Backing collection for all the public collection methods. It is created once, with this
	 * object as its parent, so its getDependentContainer returns this object.
	 */
	WebStandaloneThresholds thresholds;
	
// constructor
	/**
	* Constructor. 
	* <br>
	* 
	* @param factory
	*        - WebObjectsFactory used to create the object.
	* 
	* @param id
	*        - String containing an id value for the object.
	* 
	*/
	
	WebReusableThresholdsImpl( WebObjectsFactory factory, String id ) {
		// object type code of reusable thresholds
		super(factory, id, 72);
		// Passing this as parent ties the collection to this object, and that link lasts for the
		// object's lifetime.
		thresholds = new WebStandaloneThresholds(factory,this);
	}
	
// abstract method proxies in WebThresholds collection replacement
	public int size() {
		return thresholds.size();
	}
	
	public Enumeration elements() {
		return thresholds.elements();
	}
	
	public WebThreshold get( String key ) {
		return thresholds.get(key);
	}
	
	public WebThreshold get( int index ) {
		return thresholds.get(index);
	}

	public WebThreshold add( String key ) {
		return thresholds.add(key);
	}
	
	public WebThreshold add( String key, WebThreshold threshold ) {
		return thresholds.add(key,threshold);
	}

	public void reorder( String referenceKey[] ) {
		thresholds.reorder(referenceKey);
	}

	public WebThreshold remove( String key ) {
		return thresholds.remove(key);
	}

	public void clear() {
		thresholds.clear();
	}
	
	public WebThresholds createCopy() {
		return thresholds.createCopy();
	}
	
	public void populate( WebThresholds container ) {
		thresholds.populate(container);
	}
	
	public boolean isModified() {
		return thresholds.isModified(); 
	}
	
	void handleBody( SAXSupport sax, String name, AttributesXt attrs )
	throws SAXException {
		// Any other element name is ignored. Only a "thresholds" element pushes the collection's
		// own handler onto the SAX stack.
		if ("thresholds".equals(name)) thresholds.pushThresholdsHandler(sax);
	}
	
	// classes implementing standard threshold collections for presence of object ancestors
	private class WebStandaloneThresholds extends WebThresholdsImpl {
		WebObjectInfoImpl parent;
		
		WebStandaloneThresholds( WebObjectsFactory wFactory, WebObjectInfoImpl _parent ) {
			super(wFactory);
			parent=_parent;
		}
		
		/**
		 * Every threshold this collection creates is owner-less and bound to this collection as
		 * its container.
		 */
		WebThresholdImpl newThreshold() { 
			return new WebThresholdWithoutOwner(this); 
		}
		WebObjectInfoImpl getDependentContainer() { return parent; }
		/**
		 * Reorder typing and the delta start/end builders throw here, so any inherited reorder or
		 * delta-XML path fails with UnsupportedOperationException.
		 */
		int getManipulationMethodTypeReorder() { throw new UnsupportedOperationException("This method is not supported on this class"); }
		void buildDeltaStart(WebXMLBuilder bldr, int methodType) { throw new UnsupportedOperationException("This method is not supported on this class"); }
		void buildTransactionDeltaStart( WebXMLBuilder bldr, int methodType ) { throw new UnsupportedOperationException("This method is not supported on this class"); }
		void buildDeltaEnd(WebXMLBuilder bldr) { throw new UnsupportedOperationException("This method is not supported on this class"); }
		WebThresholdsImpl newThresholds() {
			// A fresh collection keeps the same factory and the same parent as this one.
			return new WebStandaloneThresholds(getFactory(),parent);
		}
	}
	
	private class WebThresholdWithoutOwner extends WebThresholdImpl implements WebFormatHost, WebThresholdText {
		WebThresholdWithoutOwner(WebThresholdsImpl container) { 
			super(container);
			// The format is built from the server session of the container's factory, using the
			// tag from getFormatTag.
			format=WebFormatFactory.createFormat(container.getFactory().getIServerSession(),
					getFormatTag(),this);	
		}
		
		String getFormatTag() { return "grid_format"; }
		int getManipulationMethodTypeCreate() { throw new UnsupportedOperationException("This method is not supported on this class"); }
		int getManipulationMethodTypeUpdate() { throw new UnsupportedOperationException("This method is not supported on this class"); }
		int getManipulationMethodTypeRemove() { throw new UnsupportedOperationException("This method is not supported on this class"); }
		public WebObjectsFactory getFactory() { return container.getFactory(); }
		/**
		 * Left empty, so format changes on these thresholds produce no delta output.
		 */
		public void generateFormatDelta(WebFormat format, WebPropertyObj propIds) {}

	}
}
