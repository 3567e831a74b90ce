/*
 * Turns client events for an address list into calls on an AddressListBean. processRequest stores
 * the keys, the bean and the resolved event in fields and checks the event's required arguments.
 * It then switches on the event ID to one private handler, which reads that event's arguments and
 * calls the bean. WebObjectsException and WebBeanException are rethrown wrapped in WebException,
 * and entry and exit are logged at FINE.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionDevice;

import java.util.StringTokenizer;

/* package */ class AddressListEventHandlerImpl extends SysEventHandler implements EnumAddressListBeanEvents { 
	private RequestKeys keys;
	private AddressListBean _ab;
	/**
	 * Assigned at the start of each processRequest call and read by every handler through
	 * getArgumentValue, so handlers must only run after that assignment.
	 */
	private WebEvent event;

	private static final String CLASSNAME =
		"com.ralrerix.web.beans.AddressListEventHandlerImpl";
    
	/* package */ AddressListEventHandlerImpl() {
		super();
		// This handler type number shares its prefix with the 64xxx event IDs dispatched in
		// processRequest.
		setHandlerType(64);
	}
	
	public boolean processRequest(RequestKeys keys) throws WebException {
		final String methodName = "processRequest";
		// Stays false unless a handler returns, so the exit log reports false for a null event or
		// a thrown exception.
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, methodName, new Object[] { keys });
		}
		try {

			this.keys = keys;

			try {
				// A component that is not an AddressListBean fails this cast with
				// ClassCastException before any null check.
				_ab = (AddressListBean) getWebComponent();
				if (_ab == null) {
					WebException e = new WebException(
						"There is no AddressListBean assciated with this event handler");
					Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
					throw e;
				}

				if (this.keys == null) { 
					WebException e = new WebException(
						"Illegal Argument: null RequestKeys object."); 
		          	Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e );
		        	throw e; 
				}
				event = getWebEvent(this.keys);
				// An unresolved event returns false without touching the bean.
				if (event == null) return false;

				GenericWebEvent genericEvent = (GenericWebEvent) event;
				genericEvent.validateRequiredArguments();

				boolean handled;

				final int id = event.getID();

				// An ID outside 64001 to 64007 throws in the default branch, so any new event
				// needs a case here.
				switch (id) {
					case 64001 : // save address
						handled = handleSaveAddress();
						break;

					case 64002 : // delete addresses
						handled = handleDeleteAddresses();
						break;

					case 64003 : // sort addresses
						handled = handleSortAddress();
						break;
	
					case 64004 : // create new address
						handled = handleCreateNewAddress();
						break;
	
					case 64005 : // init address info
						handled = handleInitAddressInfo();
						break;
	
					case 64006 : // change default address
						handled = handleChangeDefault();
						break;
	
					case 64007 : // cancel
						handled = handleCancel();
						break;

					default : {
						WebException e = new WebException(
							"Not yet implemented handling the event of id ." + id);
						Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
						throw e;
					}
				}

				result = handled;
				return handled;

			}
			catch (WebObjectsException e) {
				// Wrapping keeps the method's declared contract to WebException only.
				throw new WebException(e);
			}
			catch (WebBeanException e) {
				throw new WebException(e);
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(result));
			}
		}

	}
	
	
	private boolean handleCreateNewAddress() throws WebBeanException {
		String methodName = "handleCreateNewAddress";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);
		try {
			// set the delivery mode before creating the new address
			setDeliverMode();
			// The new address is created under the delivery mode set just before it.
			_ab.getNewAddress();
			bSuccess = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName ,String.valueOf(bSuccess));
		}
		return bSuccess;

	}
	
	private boolean handleInitAddressInfo() throws WebBeanException, WebException {
		String methodName = "handleInitAddressInfo";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);
		try {
			// Argument 64006 carries the address ID, the same one change-default and save use to
			// select the active address.
			String id = getArgumentValue(64006);
			validateRequiredArgument(event.getArgumentName(64006), id);

			_ab.setActiveAddress(id);
			bSuccess = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName ,String.valueOf(bSuccess));
		}
		return bSuccess;
	}

	private boolean handleCancel() throws WebBeanException, WebException {
		String methodName = "handleCancel";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);
		try {
			_ab.cancel();
			bSuccess = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName ,String.valueOf(bSuccess));
		}
		return bSuccess;
	}

	private boolean handleChangeDefault()
		throws WebBeanException, WebObjectsException, WebException {
		String methodName = "handleChangeDefault";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);
			
		try {
			String id = getArgumentValue(64006);
			validateRequiredArgument(event.getArgumentName(64006), id);

			((AddressListBeanImpl) _ab).changeDefaultAddress(id);

			bSuccess = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName,String.valueOf(bSuccess));
		}
		return bSuccess;
	}


	private boolean handleDeleteAddresses() throws WebBeanException, WebException {
		String methodName = "handleDeleteAddresses";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);
		try {

			String ids = getArgumentValue(64009);
			validateRequiredArgument(event.getArgumentName(64009), ids);

			// Each delete acts on the active address, so the ID is made active first; "a,,b"
			// yields two tokens, a and b, because StringTokenizer skips empty tokens.
			StringTokenizer st = new StringTokenizer(ids, ",");
			while (st.hasMoreTokens()) {
				String id = st.nextToken();
				_ab.setActiveAddress(id);
				_ab.delete();
			}

			bSuccess = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(bSuccess));
		}
		return bSuccess;
	}


	private boolean handleSortAddress() {
		String methodName = "handleSortAddress";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);

		try {
			String field = getArgumentValue(64007);
			String order = getArgumentValue(64008);

			if (field != null) {
				try {
					// A non-numeric field is ignored and the bean keeps its previous sort field.
					int i = Integer.parseInt(field);
					_ab.setSortField(i);
				} catch (NumberFormatException e) {
				}
			}
			if (order != null) {
				// Only "1" sorts ascending; any other value such as "0" or "asc" sorts descending,
				// and a null order leaves the direction unchanged.
				if ("1".equals(order)) {
					_ab.setSortAscending(true);
				} else {
					_ab.setSortAscending(false);
				}
			}
			bSuccess = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName, String.valueOf(bSuccess));
		}
		return bSuccess;
	}

	/**
	 * Handles the save address event.
	 * 
	 */
	private boolean handleSaveAddress() throws WebObjectsException, WebBeanException {

		final String methodName = "handleSaveAddress";
		boolean bSuccess = false;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, methodName);

		try {

			WebSubscriptionAddress newAddress;
			String value = getArgumentValue(64001);
			
			// Argument 64001 must be present; a null value throws NullPointerException here,
			// before the bean is changed.
			value = value.trim(); // trim the string
			
			String pin = getArgumentValue(64004);
			String deliveryWindow = getArgumentValue(64003);
			String strIsDefault = getArgumentValue(64005);
			String name = getArgumentValue(64010);
			String initID = getArgumentValue(64006);
			// A null or empty ID keeps the currently active address; if none is active, a new one
			// is created below.
			if (initID != null && initID.length() > 0) {
				_ab.setActiveAddress(initID);
			}
			newAddress = _ab.getActiveAddress();
			if (newAddress == null) {
				// no active address: set the delivery mode and create a new one
				setDeliverMode();
				newAddress = _ab.getNewAddress();
			}

			// Value and name are always overwritten, even with null for the name, while PIN and
			// delivery window change only when supplied.
			newAddress.setValue(value);
			setDeviceForAddress(newAddress);
			newAddress.setName(name);
			if (pin != null)
				newAddress.setPIN(pin);
			if (deliveryWindow != null)
				newAddress.setDeliveryWindow(deliveryWindow);
			// The default flag can only be set here, never cleared; any value but "1" leaves it as
			// it was.
			if (strIsDefault != null && "1".equals(strIsDefault))
				newAddress.setDefault();
			_ab.save();

			bSuccess = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, methodName ,String.valueOf(bSuccess));
		}
		return bSuccess;
	}

	/**
	 * Private helper method to set new address device
	 * 
	 */
	private void setDeviceForAddress(WebSubscriptionAddress newAddress)
		throws WebBeanException {
		String deviceID = getArgumentValue(64002);
		
		// Delivery mode is applied again before the available devices are read.
		setDeliverMode();
		if (StringUtils.isNotEmpty(deviceID)) {
			SimpleList available = _ab.getAvailableDevices();
			if (available == null)
				return;
			// Linear search by ID where the first match wins; no match, or a null list, leaves the
			// address's device unchanged.
			for (int i = 0; i < available.size(); ++i) {
				WebSubscriptionDevice device = (WebSubscriptionDevice) available.item(i);
				if (device.getID().equals(deviceID)) {
					newAddress.setDevice(device);
					return;
				}
			}
		} 
	}
	
	private void setDeliverMode() {
		String deliverMode = getArgumentValue(64011);
		if (StringUtils.isNotEmpty(deliverMode)) {
			// A non-numeric mode throws NumberFormatException, which the catch blocks in
			// processRequest do not wrap.
			_ab.setDeliveryMode(Integer.parseInt(deliverMode));
		}
	}

	/**
	 * Private helper method to get the String argument value of the event based on argument flag
	 */
	private String getArgumentValue(int argId) {
		// Reads from the event stored by the current processRequest call.
		return event.getArgumentValue(argId);
	}

	public Class getSupportedWebComponentType() {
		// The handler only works with AddressListBean components, matching the cast in
		// processRequest.
		return AddressListBean.class;
	}

}
