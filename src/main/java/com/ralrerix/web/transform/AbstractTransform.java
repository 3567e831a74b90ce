package com.ralrerix.web.transform;

import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.Transformable;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for {@link Transform} interface implementations.
 */
public abstract class AbstractTransform implements Transform {
	
   // /////////////////////////////////////////////////////////////
   //
   // Instance variables
   //
   // /////////////////////////////////////////////////////////////

   /**
    * The {@link FormalParameters} supported by this {@link Transform}: none until one is added, so
    * callers can ask it for a parameter of any transform.
    */
   private final FormalParametersImpl formalParams = new FormalParametersImpl();

   // /////////////////////////////////////////////////////////////
   //
   // Formal Parameters
   //
   // /////////////////////////////////////////////////////////////

   public FormalParameters getFormalParams() {
      return this.formalParams;
   }

   protected void addFormalParam(FormalParameterImpl param) throws IllegalArgumentException {
      formalParams.addFormalParameter(param);
   }

   protected FormalParameterImpl removeFormalParam(String paramName) {
      return (FormalParameterImpl)formalParams.removeFormalParameter(paramName);
   }

   /**
    * Resolved when every required parameter has a non-null value. No parameters at all counts as
    * resolved.
    */
   public boolean isResolved() {
      for (int iParam = 0; iParam < this.formalParams.getCount(); iParam++) {
         FormalParameterImpl param = (FormalParameterImpl) this.formalParams.getFormalParameter(iParam);
         if (param.isRequired() && param.getValue() == null) {
            return false;
         }
      }
      return true;
   }
   
   public boolean isPreviewAvailable() {
   	return false;
   }
   
   /**
    * Always throws, which matches isPreviewAvailable returning false.
    */
   public MarkupOutput getPreview() 
   throws UnsupportedOperationException {
   	throw new UnsupportedOperationException();
   }

	/**
	 * True for the supported bean type or any subclass of it. Null is never supported.
	 */
	public boolean supports(Transformable bean) {
		if (bean==null) {
			return false;
		}
		return getSupportedBeanType().isAssignableFrom(bean.getClass());
	}
		
	/**
	 * type must be non-null; isAssignableFrom throws NullPointerException on null.
	 */
	public boolean supports(Class type) {
		return getSupportedBeanType().isAssignableFrom(type);
	}
		
	public boolean canTransform(Transformable bean) {
		return supports(bean);
	}
	
	public String getID() {
		return "";
	}
	
	// ////////////////////////////////////////////////////////////////////
	//
	// Annotations
	//
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Sets the annotation on a formal parameter.
	 * 
	 * @param param
	 *           The formal parameter to be annotated.
	 * @param anno
	 *           The annotation to set.
	 */
	protected void setAnnotation(FormalParameter param, FormalParameterAnnotation anno) {
		// param must be a FormalParameterImpl, or the cast below throws ClassCastException.
		if (param == null) {
			throw new IllegalArgumentException("Formal parameter must not be null");
		}
		else if (anno == null) {
			throw new IllegalArgumentException("Annotation must not be null");
		}
		((FormalParameterImpl) param).setAnnotation(anno);
	}

	/**
	 * Convenience method for deprecating a {@link FormalParameter}.
	 * 
	 * @param param
	 *           The formal parameter to be deprecated.
	 * @param message
	 *           The deprecation message.
	 */
	protected void setDeprecated(FormalParameter param, String message) {
		// param must be a FormalParameterImpl. The annotation is built as DEPRECATED with the
		// given message.
		if (param == null) {
			throw new IllegalArgumentException("Formal parameter must not be null");
		}
		else if (message == null) {
			throw new IllegalArgumentException("Deprecation message must not be null");
		}
		((FormalParameterImpl) param).setAnnotation(FormalParameterAnnotation.create(
				FormalParameterAnnotation.DEPRECATED, message));
	}

   // /////////////////////////////////////////////////////////////////////////////////////
   // Request and event handling
   // /////////////////////////////////////////////////////////////////////////////////////
   
	protected static List<Integer> getEvents(RequestKeys request) {
		// Returns at most one event id. Example: a single value "2048" gives [2048], while "abc",
		// two values, or 1024001 give an empty list.
		List<Integer> events = new ArrayList<Integer>();
		
		try {
			// Parsing happens before the count check, so a non-numeric or missing first value
			// already ends in the empty list.
			int eventId = Integer.parseInt(request.getValue(GenericWebEvent.URL_EVENT_NAME));
			if (request.getValueCount(GenericWebEvent.URL_EVENT_NAME) == 1) {
			   if(1024001 == eventId){
				  throw new UnsupportedOperationException("Don't know how to parse multiple events yet..."); // Load info from multi-event post
			   } 
			   else {
				  events.add(eventId);
			   }
			}
			else {
				throw new UnsupportedOperationException("Don't know how to parse old style app multiple events yet..."); // Load info from old-style multi-event post
			}
		}
		catch (Exception e) {} // Leave the event list unchanged.

		return events;
	}
}
