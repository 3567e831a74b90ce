package com.ralrerix.web.beans;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Process the incoming client events for the AnnotationBean.
 *
 */
class AnnotationBeanEventHandler extends SysEventHandler
	implements EnumAnnotationBeanEvents {

	/** The class name */
	private static final String CLASS_NAME =
		"com.ralrerix.web.beans.AnnotationBeanEventHandler";

	private AnnotationBean _ab;

	/**
	 * Create a new instance of AnnotationBeanEventHandler.
	 */
	AnnotationBeanEventHandler() {
		super();
		// The handler type 4109 is the prefix of the event IDs 4109001 to 4109003 below.
		setHandlerType(4109);
	}

	public boolean processRequest(RequestKeys keys) throws WebException {

		_ab = (AnnotationBean) getWebComponent();

		WebEvent event = getWebEvent(keys);
		if (event == null)
			return false;

		final int id = event.getID();

		try {
			boolean handled;
			switch (id) {
			case 4109001 : // set target
				handled = handleSetTarget(event);
				break;
			case 4109002 : // set mode
				handled = handleSetMode(event);
				break;
			case 4109003 : // set annotation
				handled = handleSetAnnotation(event);
				break;
			default :
				// Unknown IDs go to the parent handler instead of failing.
				handled = super.processRequest(keys);
				break;
			}
			return handled;
		} catch (Exception e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e.getMessage(), e);
			throw new WebException(e);
		}

	}

	/**
	 * Invoked when the set mode event is initiated from clients. Changes the mode.
	 *
	 * @param event WebEvent.
	 *
	 * @return true if an event has been handled.
	 *
	 * @throws WebException if an error occurred
	 */
	private boolean handleSetMode(WebEvent event) throws WebException {

		if (_ab == null)
			return false;

		String strMode = event.getArgumentValue(4109003);

		try {
			// A missing mode argument gives parseInt(null), which throws NumberFormatException and
			// is wrapped here.
			_ab.setMode(Integer.parseInt(strMode));
		} catch (NumberFormatException e) {
			throw new WebException(e);
		}

		return true;
	}

	/**
	 * Invoked when the set annotation event is initiated from clients.
	 *
	 * @param event WebEvent.
	 *
	 * @return true if annotation was set.
	 *
	 * @throws WebException
	 * @throws WebBeanException
	 */
	private boolean handleSetAnnotation(WebEvent event)
		throws WebException, WebBeanException {

		String annotation;
		WebIServerSession session;

		if (_ab == null)
			return false;

		// Check the target state
		if (_ab.getTarget() == null) {
			String msg = "Please set the target of the annotation bean before adding an annotation";
			throw new WebException(msg);
		}

		annotation = event.getArgumentValue(4109004);
		session = null;
		// Without session info nothing is written and false is returned; a session is needed for
		// the locale of the error message.
		if (_ab.getSessionInfo() != null) {
			session = (WebIServerSession) _ab.getSessionInfo();
			// A null annotation writes nothing, but the event still counts as handled.
			if (annotation != null) {
				boolean append =
					"1".equalsIgnoreCase(
						event.getArgumentValue(4109005));

				if (append) {
					if (_ab.isFeatureAvailable("web-add-notes")) {
						String prefix =
							_ab.getPrefix(event.getArgumentValue(4109006));
						// Builds the text as the prefix from the existing annotations in 4109006,
						// then the new text, then the append postfix.
						String newNote = prefix + annotation + _ab.getPostfix(true);

						_ab.appendAnnotation(newNote);

					} else {
						throw new WebBeanException(
							ErrorMsgLib.getAndFormatString(
								session.getDisplayLocale(),
								-2147205002),
							-2147205002);
					}
				} else {
					if (_ab.isFeatureAvailable("web-edit-notes")) {
						_ab.updateAnnotation(annotation + _ab.getPostfix(false));
					} else {
						throw new WebBeanException(
							ErrorMsgLib.getAndFormatString(
								session.getDisplayLocale(),
								-2147205002),
							-2147205002);
					}
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Invoked when the set target event is initiated from clients.
	 *
	 * @param event WebEvent
	 *
	 * @return true if target is set.
	 *
	 * @throws WebException
	 */
	private boolean handleSetTarget(WebEvent event)
		throws WebException, WebObjectsException {

		WebObjectSource source;

		if (_ab == null)
			return false;

		// A null type argument reaches parseInt and is reported as a WebException.
		String sID = event.getArgumentValue(4109001);
		String strType = event.getArgumentValue(4109002);
		int type;
		try {
			type = Integer.parseInt(strType);
		} catch (NumberFormatException e) {
			throw new WebException(e);
		}

		source = getObjectSource();
		WebObjectInfo target = source.getObject(sID, type);

		_ab.setTarget(target);

		return true;
	}

	/**
	 * Get WebObjectSource.
	 *
	 * @return a webObjectSource;
	 */
	private WebObjectSource getObjectSource() {
		// Requires session info on the bean; without it this chain throws NullPointerException.
		return _ab.getSessionInfo().getFactory().getObjectSource();
	}
}
