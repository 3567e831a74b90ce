/*
 * Handles the import wizard's one event, 4111001: it reads a title and a numeric type, creates a
 * new RW instance holding one data set, then builds request keys for event 2048001 that carry that
 * instance's message ID. It passes those keys to the bean's root, whose result becomes the return
 * value. Any other event ID is passed to the superclass.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;

class ImportWizardEventHandlerImpl extends SysEventHandler
	implements EnumImportWizardBeanEvents {
	public int getHandlerType() {
		return 4111;
	}

	public boolean processRequest(RequestKeys requestKeys)
		throws WebException {
		int invoke_CreateIVEFromImport_res = 0;

		try {
			ImportWizardBean bean = (ImportWizardBean) getWebComponent();
			WebEvent event = getWebEvent(requestKeys);
			// A request with no event yields false rather than an error.
			if (event == null)
				return false;

			GenericWebEvent cevent = (GenericWebEvent) event;
			cevent.validateRequiredArguments();

			switch (event.getID()) {
				case 4111001 :
					invoke_CreateIVEFromImport_res =
						handleCreateIVEFromImport(bean, event) ? 1 : 0;
					break;

				default :
					return super.processRequest(requestKeys);
			}

			return invoke_CreateIVEFromImport_res != 0;
		} catch (WebObjectsException e) {
			throw new WebException(e);
		}
	}

	private boolean handleCreateIVEFromImport(ImportWizardBean bean, WebEvent event)
		throws WebObjectsException, WebException  {
		String ive_title = event.getArgumentValue(4111001);
		// A non-numeric second argument throws NumberFormatException here.
		int ixt_type = Integer.parseInt(event.getArgumentValue(4111002));
		RWInstance rwi = bean.getSessionInfo().getFactory().getRWSource().getNewInstance("BC3F99574B0984E2BDCB2EB561B7B5A6", 2);
		rwi.getRWManipulator().addDataSet(ive_title, ixt_type, true);
		// Forward the new instance to the intermediate save event
		WebEvent intermediateEvent = bean.getWebEvent(2048001);
		GenericRequestKeys rk = new GenericRequestKeys();
		rk.add(GenericWebEvent.URL_EVENT_NAME, String.valueOf(intermediateEvent.getID()));
		// Argument names come from the target event itself, so these keys match what that event
		// reads.
		rk.add(intermediateEvent.getArgumentName(2048002),	rwi.getMessageID());
		rk.add(intermediateEvent.getArgumentName(2048009), String.valueOf(55));
		rk.add(intermediateEvent.getArgumentName(2048109), "0");
		rk.add(intermediateEvent.getArgumentName(2048174), String.valueOf(8));
		// The root handles the built keys as a new request, and its boolean result is passed back
		// up as this event's result.
		return bean.getRoot().handleRequest(rk);
	}
}
