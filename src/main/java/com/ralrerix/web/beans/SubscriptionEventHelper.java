/*
 * Builds and saves subscriptions for print, email and file delivery, along with static helpers for
 * format modes, associated users and associated schedules. A caller first creates the subscription
 * with setSubscriptionContent, which stores it in the shared newSubscription field. A
 * saveSubscription overload then checks the delivery mode and wraps the config in a matching inner
 * subscriber. That subscriber runs its setup, resolves addresses (reusing matching stored
 * addresses or creating and saving new ones), and saves one subscription per address. If
 * saveSubscription runs before any content is set, newSubscription is null and nothing is saved.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebIServerSubscriptionTrigger;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUser;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;
import com.ralrerix.web.objects.WebSubscriptionContentProperties;
import com.ralrerix.web.objects.WebSubscriptionContentReportProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeFileProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModePrintProperties;
import com.ralrerix.web.objects.WebSubscriptionDevice;
import com.ralrerix.web.objects.WebSubscriptionLocation;
import com.ralrerix.web.objects.WebSubscriptionTrigger;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The inner subscribers read and reassign the outer newSubscription field rather than keeping
 * their own reference, so all steps of one save act on whatever subscription the field holds at
 * that moment.
 */
class SubscriptionEventHelper extends Object {
	/**
	 * Supplies the subscriptions source used for every lookup and new object, and the session
	 * whose display locale names print addresses.
	 */
	WebObjectsFactory factory;

	/**
	 * Creates a new helper that works with the given factory.
	 */
	SubscriptionEventHelper(WebObjectsFactory factory) {
		this.factory = factory;
	}

	/**
	 * Rejects a subscription whose delivery mode is not 4, the value
	 * PrintSubscriber.getDeliveryMode reports, before any setup runs.
	 */
	boolean saveSubscription(PrintSubscriptionConfig configIn) throws WebObjectsException, WebException {
		validateDeliveryMode(newSubscription, 4);
		return saveSubscription(new PrintSubscriber(configIn));
	}

	/**
	 * Email subscriptions must carry delivery mode 1, matching EmailSubscriber.getDeliveryMode.
	 */
	boolean saveSubscription(EmailSubscriptionConfig configIn) throws WebObjectsException, WebException {
		validateDeliveryMode(newSubscription, 1);
		return saveSubscription(new EmailSubscriber(configIn));
	}

	/**
	 * File subscriptions must carry delivery mode 2, matching FileSubscriber.getDeliveryMode.
	 */
	boolean saveSubscription(FileSubscriptionConfig configIn) throws WebObjectsException, WebException {
		validateDeliveryMode(newSubscription, 2);
		return saveSubscription(new FileSubscriber(configIn));
	}

	/**
	 * Checks to see whether the specified subscription is set to use the proper
	 * delivery mode.
	 * 
	 * @param newSubscription a subscription to check.
	 * @param properDeliveryMode the delivery mode to use.
	 * @throws IllegalArgumentException if the subscription uses a different delivery mode
	 */
	private static void validateDeliveryMode(WebSubscription newSubscription, int properDeliveryMode) throws IllegalArgumentException {
		// A null subscription passes unchecked; the private saveSubscription then returns false
		// without saving.
		if (newSubscription != null) {
			int deliveryMode = newSubscription.getDeliveryMode().getMode();
			if (deliveryMode != properDeliveryMode) {
				IllegalArgumentException e = new IllegalArgumentException("Please ensure that the Subscription Content is initialized with the correct delivery mode.");
				// The warning is logged before the throw, so the mismatch is recorded even if a
				// caller catches the exception.
				Log.logger.logp(Level.WARNING, CLASSNAME, "validateDeliveryMode", "EXCEPTION", e);
				throw e;
			}
		}
	}

	/**
	 * Setup must run before addresses are resolved, because print and file subscribers take their
	 * device from the location that setup assigns. Returns false only when no subscription content
	 * has been created.
	 */
	private boolean saveSubscription(AbstractSubscriber subscriber) throws WebObjectsException, WebException {
		boolean isSaved = false;

		if (newSubscription != null) {
			subscriber.setup();
			WebSubscriptionAddress[] addresses = getAddressesForSubscription(subscriber);
			subscriber.save(addresses);
			isSaved = true;
		}
		return isSaved;
	}

	/**
	 * Address values take priority over an address ID. When both are empty, the result is null and
	 * save stores the subscription without setting an address.
	 */
	private WebSubscriptionAddress[] getAddressesForSubscription(AbstractSubscriber subscriber) throws WebObjectsException {
		WebSubscriptionAddress[] addresses = null;
		SubscriptionConfig subConfig = subscriber.subConfig;
		if (!StringUtils.isEmpty(subConfig.getAddressValues())) {
			addresses = createAddresses(subConfig.getAddressValues(), subscriber.getDevice());
		} else if (!StringUtils.isEmpty(subConfig.getAddressID()))
		{
			addresses = new WebSubscriptionAddress[1];
			// The stored address fetched by ID has its device replaced with the subscriber's
			// device before use.
			addresses[0] = (WebSubscriptionAddress) getSubscriptionSource().getObject(subConfig.getAddressID(), EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS);
			addresses[0].setDevice(subscriber.getDevice());
		}
		return addresses;
	}

	/**
	 * The cast assumes content created from this result set has report content properties;
	 * viewMode is applied only after the subscription exists.
	 */
	void setSubscriptionContent(WebResultSetInstance report, int mode, int viewMode) throws WebObjectsException, WebException {
		setSubscriptionContent(report, mode);
		if (newSubscription != null) {
			((WebSubscriptionContentReportProperties) newSubscription.getContentProperties()).setViewMode(viewMode);
		}
	}

	/**
	 * A null result set leaves any earlier newSubscription in place rather than clearing it.
	 */
	void setSubscriptionContent(WebResultSetInstance resultSetInstance, int mode) throws WebObjectsException, WebException {
		if (resultSetInstance != null) {
			newSubscription = resultSetInstance.createNewSubscription(mode);
		}
	}

	WebSubscriptionsSource getSubscriptionSource() {
		return factory.getSubscriptionsSource();
	}

	WebSubscription newSubscription;
	private static final String CLASSNAME = "com.ralrerix.web.beans.SubscriptionEventHelper";

	/**
	 * Always throws; callers invoke it inside NumberFormatException handlers to report the
	 * offending text as a WebException.
	 */
	static void throwIllegalNumberArgumentException(String stringValue) throws WebException {
		throw new WebException("The value entered, \"" + stringValue + "\", is not a valid integer");
	}

	/**
	 * Resolves the device by ID through the subscriptions source, then delegates to the
	 * device-based overload.
	 */
	WebSubscriptionAddress[] createAddresses(String addressValues, String deviceID) throws WebObjectsException {
		return createAddresses(addressValues, getSubscriptionSource().getDevice(deviceID));
	}

	/**
	 * Device subtype 0 splits the value into several addresses. Any other subtype treats the whole
	 * value as one address.
	 */
	private WebSubscriptionAddress[] createAddresses(String addressValues, WebSubscriptionDevice device) throws WebObjectsException {
		List addresses = new ArrayList();
	    if(device == null) {
	    	throw new MSTRUncheckedException("Device must not be null" );
	    	
	    }
		switch (device.getSubtype()) {
		case 0:
			if (!StringUtils.isEmpty(addressValues)) {
				StringTokenizer toks = new StringTokenizer(addressValues, ",;");
				List existingAddresses = getExistingAddresses();
				while (toks.hasMoreTokens()) {
					WebSubscriptionAddress address = reuseOrCreateAddress(existingAddresses, toks.nextToken(), device, this.getSubscriptionSource());
					// Each address is appended to the working list so that later tokens in the
					// same input are checked against it for reuse and unique naming.
					existingAddresses.add(address);
					addresses.add(address);
				}
			}
			break;
		default:
			// other device subtypes take the whole value as a single address
			addresses.add(reuseOrCreateAddress(getExistingAddresses(), addressValues, device, getSubscriptionSource()));
		}
		// The typed array argument makes toArray return WebSubscriptionAddress[], so the cast
		// succeeds.
		return (WebSubscriptionAddress[]) addresses.toArray(new WebSubscriptionAddress[addresses.size()]);
	}

	/**
	 * Copies the source's addresses into a fresh ArrayList that callers can append to. A null
	 * source list counts as empty, and the extra capacity leaves room for one added address.
	 */
	private List getExistingAddresses() throws WebObjectsException {
		SimpleList existingAddressList = getSubscriptionSource().getAddresses();
		int count = existingAddressList == null ? 0 : existingAddressList.size();
		List existingAddresses = new ArrayList(count + 1);
		for (int i = 0; i < count; i++) {
			existingAddresses.add(existingAddressList.item(i));
		}
		return existingAddresses;
	}

	/**
	 * Reuses a matching stored address when one exists; otherwise creates, names and saves a new
	 * one. Naming depends on delivery mode: 2 or 8192 use the raw value, 4 uses a localized string
	 * followed by " : " and the value, and any other mode gets a name made unique among the
	 * existing addresses.
	 */
	private WebSubscriptionAddress reuseOrCreateAddress(List existingAddresses, final String addressValue, WebSubscriptionDevice device, WebSubscriptionsSource subSource) throws WebObjectsException {
		WebSubscriptionAddress address = checkReuse(existingAddresses, addressValue, device.getID());
		if (address == null) {
			address = (WebSubscriptionAddress) subSource.getNewObject(EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS);
            Locale locale = factory.getIServerSession().getDisplayLocale();
			address.setValue(addressValue);
			if (device.getDeliveryMode() == 2
					|| device.getDeliveryMode() == 8192) {
				address.setName(addressValue);
			} else if (device.getDeliveryMode() == 4) {
				String configString = ErrorMsgLib.getAndFormatString(locale, -2147481017, new String[] { addressValue });
				address.setName(configString + " : " + address.getValue());
			} else {
				address.setName(getUniqueName(existingAddresses, addressValue, 0, device.getID()));
			}
			// The device ID is set last and the address is saved immediately, so it exists in the
			// source before a subscription refers to it.
			address.setDevice(device.getID());
			address.save();
		}
		return address;
	}

	/**
	 * Returns the first duplicate in list order. A null list or a null value always yields null,
	 * which forces creation of a new address.
	 */
	private static WebSubscriptionAddress checkReuse(List existingAddresses, String addressValue, String deviceID) throws WebObjectsException {
		if (existingAddresses != null && addressValue != null) {
			for (int i = 0; i < existingAddresses.size(); i++) {
				WebSubscriptionAddress address = (WebSubscriptionAddress) existingAddresses.get(i);
				// Only if address and device ID are the same, we can reuse the address
				if (isAddressDuplicated(address, addressValue, deviceID)) {
					return address;
				}
			}
		}
		return null;
	}

	/**
	 * Only addresses on a WebSubscriptionLocation device with the same ID can match, and any
	 * WebObjectsException counts as no match. Both values are trimmed, and one trailing slash or
	 * backslash is stripped from the new value only. Example: root "C:\out", existing
	 * "C:\out\reports", new "reports/" becomes "reports"; offset 14 - 6 - 7 = 1, the prefix
	 * matches and the tail "reports" matches, so the result is true.
	 */
	private static boolean isAddressDuplicated(WebSubscriptionAddress address, String addressValue, String deviceID) {
		boolean isDuplicated = false;
		WebSubscriptionDevice device;
		try {
			device = address.getDevice();
			if (!(device instanceof WebSubscriptionLocation)) {
				return isDuplicated;
			}
            if(!device.getID().equals(deviceID)) {
                return isDuplicated;
            }
		    String rootDir = ((WebSubscriptionLocation)device).getPath();
			String addressExistingValue = address.getValue();
			if (addressExistingValue == null || addressValue == null) {
				return isDuplicated;
			}
			addressExistingValue = addressExistingValue.trim();
            addressValue = addressValue.trim();
            if (addressValue.endsWith("/") || addressValue.endsWith("\\"))
                addressValue = addressValue.substring(0,addressValue.length() - 1);
            
			if (StringUtils.isEmpty(addressExistingValue) && StringUtils.isEmpty(addressValue)) {
				return true;
            }
            else if(device.getDeliveryMode() == 0x2000 && device.getID().equals(deviceID) && addressExistingValue.equals(addressValue)) {
                return true;
            }
            // If the root directory is empty, just compare the existing value and addressValue
			else if (StringUtils.isEmpty(rootDir)) {
                return addressExistingValue.equalsIgnoreCase(addressValue);
			}

            //compare end String of addressValue with addressExistingValue
            //return true if addressExistingValue = (root directory + addressValue)
            else {
                // The offset is the count of characters left over after removing the root and the
                // new value from the existing value's length.
                int rootDir_length = rootDir.length();
                int addressValue_length = addressValue.length();
                int addressExistingValue_length = addressExistingValue.length();
                int offset = addressExistingValue_length - rootDir_length - addressValue_length;
                if (offset == 0 || offset == 1)                     //one separator character may lie between root dir and addressValue
                {
                    if (addressExistingValue.startsWith(rootDir) )
                    {
                        String addressExistingValueEnd = addressExistingValue.substring((addressExistingValue_length - addressValue_length));
                        if (addressValue.equalsIgnoreCase(addressExistingValueEnd) )
                           return true;
                    }
                }

            }
		} catch (WebObjectsException e) {
			//OK to ignore
		}
		return isDuplicated;
	}

	/**
	 * Tries base, then "base (1)", "base (2)" and so on, recursing on each clash. A clash is a
	 * case-insensitive name match on the same device ID. Example: with "Joe" and "joe (1)" on the
	 * device, the result is "Joe (2)".
	 */
	private static String getUniqueName(List existingAddresses, String base, int number, String deviceID) throws WebObjectsException {
		String name = number > 0 ? base + " (" + number + ")" : base;
		for (int i = 0; i < existingAddresses.size(); i++) {
			WebSubscriptionAddress address = (WebSubscriptionAddress) existingAddresses.get(i);
			if (name.equalsIgnoreCase(address.getName()) && deviceID.equals(address.getDevice().getID())) {
				return getUniqueName(existingAddresses, base, number + 1, deviceID);
			}
		}
		return name;
	}

	/**
	 * Shared setup and save steps; each subclass supplies its delivery-specific setup, device and
	 * delivery mode.
	 */
	abstract private class AbstractSubscriber {
		SubscriptionConfig subConfig;

		AbstractSubscriber(SubscriptionConfig subConfig) {
			this.subConfig = subConfig;
		}

		/**
		 * Subclass setup runs first so the location is in place. Common settings follow, and empty
		 * config values leave the subscription's current values untouched.
		 */
		void setup() throws WebObjectsException, WebException {
			subscriptionSpecificSetup();
			if (!StringUtils.isEmpty(subConfig.getTriggerID())) {
				WebSubscriptionTrigger trigger = (WebSubscriptionTrigger) getSubscriptionSource().getObject(subConfig.getTriggerID(), EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_TRIGGER);
				newSubscription.setTrigger(trigger);
			}
			if (!StringUtils.isEmpty(subConfig.getCustomMessage())) {
				newSubscription.setCustomMessage(subConfig.getCustomMessage());
			}

			if (!StringUtils.isEmpty(subConfig.getSendNow())) {
				// Any non-empty value other than "0" turns send-now on.
				newSubscription.setSendNow(isChecked(subConfig.getSendNow()));
			}

			WebSubscriptionContentProperties contentProperties = newSubscription.getContentProperties();

			if (!StringUtils.isEmpty(subConfig.getFormatState())) {
				contentProperties.setFormat(getSubscriptionSource().restoreFormatFromState(subConfig.getFormatState()));
			}

			// Uses the three-argument form, so no page-by-sheet mode is involved here.
			setFormatMode(contentProperties, subConfig.getFormatModeAllPages(), subConfig.getFormatModeSeparatedPages());

		}

		/**
		 * A device ID plus an address value creates and saves a new notification address, which
		 * takes precedence over an existing address ID. If neither is given, notification settings
		 * stay as they were.
		 */
		void setupNotification(String deviceID, String addressValue, String addressID) throws WebObjectsException {
			if (!StringUtils.isEmpty(deviceID) && !StringUtils.isEmpty(addressValue)) {
				WebSubscriptionAddress address = (WebSubscriptionAddress) getSubscriptionSource().getNewObject(EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS);
				address.setDevice(deviceID);
				address.setValue(addressValue);
				address.save();
				newSubscription.getNotification().setAddress(address);
				newSubscription.getNotification().setEnable(true);
			} else if (!StringUtils.isEmpty(addressID)) {
				WebSubscriptionAddress address = (WebSubscriptionAddress) getSubscriptionSource().getObject(addressID, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS, false);
				newSubscription.getNotification().setAddress(address);
				newSubscription.getNotification().setEnable(true);
			}
		}

		/**
		 * Defaults to requiring the location, so an unknown key throws.
		 */
		void setLocation(String locationKey, int subscriptionType) throws WebObjectsException {
			setLocation(locationKey, subscriptionType, true);
		}

		/**
		 * The lookup uses the key, the content type and this subscriber's delivery mode. A missing
		 * optional location leaves the subscription's location unchanged.
		 */
		void setLocation(String locationKey, int subscriptionType, boolean required) throws WebObjectsException {
			WebSubscriptionLocation location = getSubscriptionSource().getLocation(locationKey, subscriptionType, getDeliveryMode());
			if (location == null) {
				if (required) {
					throw new MSTRUncheckedException("Location key '" + locationKey + "' does not correspond to a known location");
				}
			} else {
				newSubscription.setLocation(location);
			}
		}

		/**
		 * The first address goes on the original subscription. Each further address is applied to
		 * a copy of the subscription just saved, so three addresses produce three saved
		 * subscriptions and newSubscription ends as the last copy. A null or empty array saves
		 * once with no address.
		 */
		void save(WebSubscriptionAddress[] addresses) throws WebObjectsException {
			if (addresses != null && addresses.length > 0) {
				newSubscription.setAddress(addresses[0]);
				newSubscription.save();
				for (int i = 1; i < addresses.length; i++) {
					newSubscription = getSubscriptionSource().getCopy(newSubscription);
					newSubscription.setAddress(addresses[i]);
					newSubscription.save();
				}
			} else {
				newSubscription.save();
			}
		}

		/**
		 * Runs before the common setup and may throw for bad input.
		 */
		abstract void subscriptionSpecificSetup() throws WebObjectsException, WebException;

		/**
		 * Supplies the device that new and ID-selected addresses are tied to.
		 */
		abstract WebSubscriptionDevice getDevice() throws WebObjectsException;

		/**
		 * Passed to the location lookup; it must match the mode validated in the public
		 * saveSubscription.
		 */
		abstract int getDeliveryMode();
	}

	private class PrintSubscriber extends AbstractSubscriber {
		PrintSubscriber(PrintSubscriptionConfig subConfig) {
			super(subConfig);
		}

		PrintSubscriptionConfig getPrintSubscriptionConfig() {
			return (PrintSubscriptionConfig) this.subConfig;
		}

		/**
		 * Valid only after subscriptionSpecificSetup has set the location.
		 */
		WebSubscriptionDevice getDevice() throws WebObjectsException {
			return newSubscription.getLocation().getDevice();
		}

		void subscriptionSpecificSetup() throws WebObjectsException, WebException {
			// The location is required for print, so an unknown key throws MSTRUncheckedException.
			setLocation(subConfig.getLocationKey(), newSubscription.getContent().getContentType());
			String tmpStartPage = getPrintSubscriptionConfig().getRangeStart();
			String tmpEndPage = getPrintSubscriptionConfig().getRangeEnd();

			// Printing all pages overrides any range with start and end both 0.
			if ("1".equals(getPrintSubscriptionConfig().getPrintAll())) {
				tmpStartPage = "0";
				tmpEndPage = "0";
			}

			WebSubscriptionDeliveryModePrintProperties deliveryMode = (WebSubscriptionDeliveryModePrintProperties) newSubscription.getDeliveryMode();

			String strCopies = getPrintSubscriptionConfig().getCopies();

			// Copies, range start and range end are parsed separately. An empty value leaves that
			// setting unchanged, and non-integer text such as "two" or " 2" becomes a WebException
			// naming the text.
			try {
				if (!StringUtils.isEmpty(getPrintSubscriptionConfig().getCopies())) {
					deliveryMode.setCopies(Integer.parseInt(strCopies));
				}
			} catch (NumberFormatException numE) {
				throwIllegalNumberArgumentException(strCopies);

			}
			try {
				if (!StringUtils.isEmpty(tmpStartPage)) {
					deliveryMode.setRangeStart(Integer.parseInt(tmpStartPage));
				}
			} catch (NumberFormatException numE) {
				throwIllegalNumberArgumentException(tmpStartPage);
			}
			try {
				if (!StringUtils.isEmpty(tmpEndPage)) {
					deliveryMode.setRangeEnd(Integer.parseInt(tmpEndPage));
				}
			} catch (NumberFormatException numE) {
				throwIllegalNumberArgumentException(tmpEndPage);
			}
			if (!StringUtils.isEmpty(getPrintSubscriptionConfig().getIsCollated())) {
				deliveryMode.setCollate(isChecked(getPrintSubscriptionConfig().getIsCollated()));
			}
			if (!StringUtils.isEmpty(getPrintSubscriptionConfig().getIsPortrait())) {
				// Only "1" means portrait; collation, by contrast, treats any value other than "0"
				// as checked.
				deliveryMode.setPortrait("1".equals(getPrintSubscriptionConfig().getIsPortrait()));
			}
			setupNotification(getPrintSubscriptionConfig().getNotificationDeviceID(), getPrintSubscriptionConfig().getNotificationAddressValue(), getPrintSubscriptionConfig().getNotificationAddressID());
		}

		/**
		 * Matches the mode checked in saveSubscription for PrintSubscriptionConfig.
		 */
		int getDeliveryMode() {
			return 4;
		}
	}

	/**
	 * Null and "0" are false; every other string, including "" and "no", is true.
	 */
	static boolean isChecked(String value) {
		return value != null && !"0".equals(value);
	}

	/**
	 * Passes null for page-by-sheet, so only the first branch of the four-argument form applies.
	 */
	static void setFormatMode(WebSubscriptionContentProperties contProperties, String formatModeAllPages, String formatModeSeparatedPages) {
		setFormatMode(contProperties, formatModeAllPages, formatModeSeparatedPages, null);
	}

	/**
	 * Without page-by-sheet, an all-pages flag sets 3 if checked or 2 if not, and a checked
	 * separated-pages flag then overrides with 4. With page-by-sheet, the modes are 3 for both
	 * checked, 5 for sheet only, 6 for all pages only, and 2 for neither. Example: all "1", sheet
	 * "0" gives 6.
	 */
	static void setFormatMode(WebSubscriptionContentProperties contProperties, String formatModeAllPages, String formatModeSeparatedPages, String formatModePageBySheet) {
		boolean formatModePageBySheetIsSet = !StringUtils.isEmpty(formatModePageBySheet);
		if (!formatModePageBySheetIsSet) {
			if (!StringUtils.isEmpty(formatModeAllPages)) {
				contProperties.setFormatMode(isChecked(formatModeAllPages) ? 3 : 2);
			}
			if (!StringUtils.isEmpty(formatModeSeparatedPages) && isChecked(formatModeSeparatedPages)) {
				contProperties.setFormatMode(4);
			}
		} else {
			if (isChecked(formatModeAllPages) && isChecked(formatModePageBySheet)) {
				contProperties.setFormatMode(3);
			} else if (isChecked(formatModePageBySheet)) {
				contProperties.setFormatMode(5);
			} else if (isChecked(formatModeAllPages)) {
				contProperties.setFormatMode(6);
			} else {
				contProperties.setFormatMode(2);
			}
		}
	}

	/**
	 * Users are read only when the allow flag is "1". Each entry is split on "~": token 0 and
	 * token 2 go to the factory, and token 1 is parsed as the ACL, so "id~5~name" yields ACL 5.
	 * The list is saved whatever the flag.
	 */
	static void handleAssociatedUsersEvent(String dsUserValue, WebSubscriptionAssociatedUsers associatedUsersList, String dsAllowSubsTemp, WebObjectsFactory factory, String delimiter) throws WebObjectsException {
		if ("1".equals(dsAllowSubsTemp)) {
			associatedUsersList.setAllowUsersToSubscribe(true);
			if (StringUtils.isNotEmpty(dsUserValue)) {
				String[] users = StringUtils.split(dsUserValue, delimiter);
				associatedUsersList.setDSUsersCount(users.length);
				for (int i = 0; i < users.length; i++) {
					String[] subtokens = users[i].split("~");
					WebSubscriptionAssociatedUser user = factory.getAssociatedScheduleSource().getNewWebSubscriptionAssociatedUser(
							subtokens[0], subtokens[2]);
					user.setACL(Integer.parseInt(subtokens[1]));
					associatedUsersList.add(user);
				}
			}
			else
			{
                associatedUsersList.setDSUsersCount(0);
			}

		}
        associatedUsersList.saveObjectAssociatedUsers();
	}

	static void handleAssociatedSchedulesEvent(String dsScheduleValue, WebAssociatedSchedules associatedSchedulesList, String dsAllowSchedule, WebObjectsFactory factory, String delimiter) throws WebObjectsException {
		// "0" clears, "1" disables the list, and a non-empty value is parsed; anything else
		// clears. Only entries whose second token parses to 51 are added, and only the parsing
		// branch saves the list.
		if ("0".equals(dsAllowSchedule))
			associatedSchedulesList.clearObjectAssociatedSchedules();
		
		else if ("1".equals(dsAllowSchedule))
			associatedSchedulesList.disableList();
		
		else if (StringUtils.isNotEmpty(dsScheduleValue)) {
			String[] schedules = StringUtils.split(dsScheduleValue, delimiter);
			WebIServerSubscriptionTrigger trig;
			for (int i = 0; i < schedules.length; i++) {
				String[] subtokens = schedules[i].split("~");
				if (StringUtils.isNotEmpty(subtokens[1]) && Integer.parseInt(subtokens[1]) == 51) {
					trig = (WebIServerSubscriptionTrigger) factory.getObjectSource().getObject(subtokens[0], EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
					trig.setDisplayName(subtokens[2]);
					associatedSchedulesList.add(trig);
				}

			}
			associatedSchedulesList.saveObjectAssociatedSchedules();
		}
		else
			associatedSchedulesList.clearObjectAssociatedSchedules();
	}

	private class EmailSubscriber extends AbstractSubscriber {
		EmailSubscriber(EmailSubscriptionConfig subConfig) {
			super(subConfig);
		}

		EmailSubscriptionConfig getEmailSubscriptionConfig() {
			return (EmailSubscriptionConfig) this.subConfig;
		}

		/**
		 * The subject is written only when it differs. Any zip value except "0", including null,
		 * turns compression on. The location is optional for email.
		 */
		void subscriptionSpecificSetup() throws WebObjectsException {
			WebSubscriptionDeliveryModeEmailProperties deliveryMode = (WebSubscriptionDeliveryModeEmailProperties) newSubscription.getDeliveryMode();
			if (!StringUtils.isEqual(getEmailSubscriptionConfig().getSubject(), deliveryMode.getEmailSubject())) {
				deliveryMode.setEmailSubject(getEmailSubscriptionConfig().getSubject());
			}

			newSubscription.getContentProperties().setCompressed(!"0".equals(getEmailSubscriptionConfig().getZip()));
			setLocation(subConfig.getLocationKey(), newSubscription.getContent().getContentType(), false);
		}

		/**
		 * Email resolves its device from the configured device ID, not from a location.
		 */
		WebSubscriptionDevice getDevice() throws WebObjectsException {
			return getSubscriptionSource().getDevice(getEmailSubscriptionConfig().getDeviceID());
		}

		/**
		 * Matches the mode checked in saveSubscription for EmailSubscriptionConfig.
		 */
		int getDeliveryMode() {
			return 1;
		}
	}

	private class FileSubscriber extends AbstractSubscriber {
		FileSubscriber(FileSubscriptionConfig subConfig) {
			super(subConfig);
		}

		FileSubscriptionConfig getFileSubscriptionConfig() {
			return (FileSubscriptionConfig) this.subConfig;
		}

		/**
		 * A file subscription requires a known location, because getDevice reads the device from
		 * it. An empty file name keeps the current one.
		 */
		void subscriptionSpecificSetup() throws WebObjectsException {
			setLocation(subConfig.getLocationKey(), newSubscription.getContent().getContentType());
			WebSubscriptionDeliveryModeFileProperties deliveryMode = (WebSubscriptionDeliveryModeFileProperties) newSubscription.getDeliveryMode();
			if (!StringUtils.isEmpty(getFileSubscriptionConfig().getFileName())) {
				deliveryMode.setFileName(getFileSubscriptionConfig().getFileName());
			}
			setupNotification(getFileSubscriptionConfig().getNotificationDeviceID(), getFileSubscriptionConfig().getNotificationAddressValue(), getFileSubscriptionConfig().getNotificationAddressID());

			// Any zip value except "0", including null, turns compression on.
			newSubscription.getContentProperties().setCompressed(!"0".equals(getFileSubscriptionConfig().getZip()));
		}

		/**
		 * Valid only after subscriptionSpecificSetup has set the required location.
		 */
		WebSubscriptionDevice getDevice() throws WebObjectsException {
			return newSubscription.getLocation().getDevice();
		}

		/**
		 * Matches the mode checked in saveSubscription for FileSubscriptionConfig.
		 */
		int getDeliveryMode() {
			return 2;
		}
	}
}
