/*
 * Finds subscription devices by object ID or filters them by delivery mode bits.
 */
package com.ralrerix.web.objects;

interface WebIServerSubscriptionDeviceLookUp
{
   WebIServerSubscriptionDevice getDeviceByID(String strID );
   SimpleList getDevicesByDeliveryMode( int mode );
}
