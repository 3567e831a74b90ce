/*
 * Holds the device list from one server fetch, sorted and read-only, plus an ID index built from
 * that list. populate must run before either lookup, because deviceList is null until then.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;

import java.util.HashMap;
import java.util.Map;

class WebIServerSubscriptionDeviceLookUpImpl implements
        WebIServerSubscriptionDeviceLookUp {

    private SimpleListObj deviceList = null;

    private Map<String, WebIServerSubscriptionDevice> devicesById;

    WebIServerSubscriptionDeviceLookUpImpl() {
        devicesById = new HashMap<String, WebIServerSubscriptionDevice>();
    }

    void populate(SimpleListObj l) {
        deviceList = l;
        WebSubscriptionComparatorHelper h = new WebSubscriptionComparatorHelper(
                true);
        WebSubscriptionComparatorHelper.DeviceComparator c = h.new DeviceComparator();

        deviceList.sort(c);
        deviceList.setReadOnly(true);

        for (int i = 0; i < deviceList.size(); i++) {
            WebIServerSubscriptionDevice dev = (WebIServerSubscriptionDevice) deviceList
                    .item(i);
            // If two devices share an ID, the later one in sorted order wins.
            devicesById.put(dev.getID(), dev);
        }

    }

    public WebIServerSubscriptionDevice getDeviceByID(String strID) {
        // An unknown ID gives null.
        return devicesById.get(strID);
    }

    public SimpleList getDevicesByDeliveryMode(int mode) {

        // A mode that contains every 0x6fff bit returns the shared full list. Otherwise a device
        // matches if any bit overlaps; for example, mode 6 keeps devices whose mode has bit 2 or
        // bit 4 set.
        if ((mode & 0x6fff) == 0x6fff) {
            return deviceList;
        }

        SimpleListObj list = new SimpleListObj();

        for (int i = 0; i < deviceList.size(); i++) {
            WebIServerSubscriptionDevice dev = (WebIServerSubscriptionDevice) deviceList
                    .item(i);
            if ((dev.getDeliveryMode() & mode) != 0) {
                list.add(dev);
            }
        }

        // The filtered result is read-only, like the full list.
        list.setReadOnly(true);
        return list;
    }

}
