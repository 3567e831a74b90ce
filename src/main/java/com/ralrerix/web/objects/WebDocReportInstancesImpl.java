package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * Implementation of WebDocReportInstances.  Holds the flat list of
 * report instances embedded in a document instance.
 */
class WebDocReportInstancesImpl implements WebDocReportInstances {

	// for logging
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDocReportInstancesImpl";

	// constructor data
	private WebDocumentInstanceImpl ownerDocumentInstance;

	// state of the instance
	private ArrayList reportInstances;

	/**
	 * Constructor that turns the XML to actual state.  Could throw
	 * parsing errors.  The XML passed to this class is the result
	 * XML, hence will be of the form <mi ...>
	 *
	 * @param factory  The objects factory.
	 * @param ownerDocumentInstance  The document that owns this instances group
	 * @param mi <mi> part of the result XML
	 */
	WebDocReportInstancesImpl(WebObjectsFactory factory, WebDocumentInstanceImpl ownerDocumentInstance, String mi) {
		// store the params that create this object
		this.ownerDocumentInstance = ownerDocumentInstance;

		// create the arrays that hold the state of the object
		this.reportInstances = new ArrayList();

		// The list is filled only by the handler when the closing mi tag arrives; if parsing fails
		// partway, the constructor throws and no half-filled object is returned.
		try {
			// trigger the parse
			WebUtils.parseXML(mi, new InboxXMLHandler());
		}
		catch (SAXException e) {
			// most of the XML parsing exceptions come through in an embedded SAXException object
			Exception e1 = (e.getException() == null) ? e : e.getException();

			// log exceptions as they occur and rethrow them up the stack
			if (e1 instanceof WebObjectsException) {
				// A WebObjectsException raised inside the handler is unwrapped from the
				// SAXException and rethrown unchecked, keeping its error code, because the
				// constructor declares no checked exceptions.
				WebObjectsRuntimeException e2 = new WebObjectsRuntimeException(e1.getMessage(), ((WebObjectsException)e1).getErrorCode());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "<init>", "EXCEPTION", e2);
				throw e2;
			} else {
				// Any other parse failure becomes an IllegalArgumentException; the message is
				// appended directly with no separator.
				IllegalArgumentException e2 = new IllegalArgumentException("Inbox XML could not be parsed correctly" + e.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "<init>", "EXCEPTION", e2);
				throw e2;
			}
		}
	}

	/**
	 * Finds the appropriate instance in the list.
	 * @param index  Catch the appropriate instance by position.
	 * @return The appropriate instance.
	 * @throws ArrayIndexOutOfBoundsException  Thrown by arrays.
	 */
	public WebReportInstance get(int index) throws ArrayIndexOutOfBoundsException {
		// Stays null if get throws, so the exit log then records null instead of an instance.
		WebReportInstance reportInstance = null;

		// The finally block logs the exit even when the index is out of range and the exception
		// propagates.
		try {
			// log entering information
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get", new Object[] {String.valueOf(index)});
			}

			// do the array dereference
			reportInstance = (WebReportInstance) reportInstances.get(index);
		}
		finally {
			// log exiting information
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", reportInstance);
			}
		}

		// return the value
		return reportInstance;
	}

	/**
	 * Are there any regular report instances in this document?
	 * @return Boolean representing whether the list is empty or not.
	 */
	public boolean isEmpty() {
		boolean result = reportInstances.isEmpty();

		// log the results
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result));
		}

		// return the value
		return result;
	}

	/**
	 * The number of report instances in the whole document.
	 * @return The number of report instances in this document.
	 */
	public int size() {
		int size = reportInstances.size();

		// log the results
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(size));
		}

		// return the value
		return size;
	}

	/**
	 * An enumeration on instances
	 * @return an Enumeration over the report instances in this document.
	 */
	public Enumeration elements() {
		// The enumeration is backed by the live list, so it must not be used while the list is
		// still being filled.
		return Collections.enumeration(reportInstances);
	}

	/**
	 * A handler class that takes in the sax events during the parse
	 * process and changes the state of the doc instance group
	 * appropriately.
	 */
	private class InboxXMLHandler extends AbstractHandler {
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
				// Document instances contain the same message hierarchy
				// as the application, so we can reuse the code.

				// handle elements that correspond to messages, thus
				// delegate to some other class
				if ("ic".equals(localName) || "im".equals(localName)) {
					// Passing false means the owner's existing message is fetched rather than a
					// new one created; ic and im subtrees are handed to it so it builds the
					// message hierarchy.
					WebDocumentMessageImpl message = (WebDocumentMessageImpl) ownerDocumentInstance.getMessage(false);
					message.handle(parser, uri, localName, qName, attrs);
				}
			}

			protected void doEndElement(String uri, String localName, String qName) throws SAXException {
				if (localName.equals("mi")) {
					// at the end of the message, we want to catch all
					// child messages, build the appropriate results
					// based on them and link in them in

					Object results = null;
					// loop over the messages and facilitate the
					// linking
					Enumeration messages = null;
					try {
						// Child messages are read only once the whole mi element has been parsed,
						// so every ic and im child has already been attached.
						messages = ownerDocumentInstance.getMessage(false).getChildMessages().elements();
					}
					catch (WebObjectsException e) {
						// Wrapped so the checked exception can pass through the SAX callback; the
						// constructor unwraps it again.
						throw new SAXException(e);
					}
					if (messages != null) {
						while (messages.hasMoreElements()) {
							WebMessage message = (WebMessage) messages.nextElement();

							// all the child messages are assumed
							// to be Report messages
							WebReportMessage reportMessage = (WebReportMessage) message;

							try {
								// now we can actually link up the
								// children into a ReportInstance and a
								// set off ReportInstances
								reportInstances.add(reportMessage.getReportInstance());
							}
							catch (WebObjectsException e) {
								throw new SAXException(e);
							}
						}
					}
				}
			}
		}
	}
