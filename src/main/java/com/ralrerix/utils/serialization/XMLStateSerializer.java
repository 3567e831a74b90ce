package com.ralrerix.utils.serialization;

import com.ralrerix.utils.xml.XMLBuilder;

/**
 *  This is a subclass for class XMLBuilder that can also write the state of a
 *  Persistable as child content of the current element.
 */
public class XMLStateSerializer extends XMLBuilder {

	 /**
	  * Each constructor only forwards to the matching XMLBuilder constructor; this class adds no
	  * state of its own.
	  */
	 public XMLStateSerializer() {}


	 public XMLStateSerializer(int indlevel){ super(indlevel);}

	 public XMLStateSerializer(int indlevel,  boolean pretty){ super(indlevel, pretty);}


	 public XMLStateSerializer(StringBuffer buf){ super(buf);}


	 public XMLStateSerializer(StringBuffer buf, boolean pretty){ super(buf, pretty);}

	   /**
	    *  Closes the current tag, writes the state of the given persistable into the raw buffer
	    *  and marks the current element as having children.
	    *  @param s the persistable to incorporate into this stage, must not be null
	    *  @param recurLevel
	    */
	   public void addChildStage(Persistable s, int recurLevel) {
	      // The open start tag must be closed first; otherwise the persisted text would be written
	      // inside the start tag.
	      closeTag();
	      // recurLevel is passed into the two-argument saveState, whose second parameter is the
	      // flags value, and the result is written straight to the raw buffer.
	      s.saveState( getRawBuffer(), recurLevel);
	      // Marking the element as having children makes the builder close it with an end tag
	      // rather than as an empty element.
	      this.curElt.hasChildren = true;
	   }


}
