/*
 * Answers subscription permission questions for a session by mapping a delivery type to a fixed
 * privilege number and asking the session's factory through checkUserPrivilege. Each method treats
 * a WebObjectsException from that check as a denial. The send-now and subscription checks know
 * delivery types 1, 2 and 4 and throw IllegalArgumentException for any other type. Address
 * creation also knows 8192 and returns false for any other type. Bulk export checks one privilege
 * regardless of delivery type.
 */
package com.ralrerix.web.objects;

class SubscriptionAuthenticationHelper
{
    static boolean isSendNowAllowed(WebIServerSession session, int deliveryType)
    {
        boolean isAllowed = false;
        try
        {
            // For example, delivery type 2 checks privilege 118 here, while the same type checks
            // 119 in isSubscriptionAllowed and 120 in isAddressCreationAllowed.
            switch(deliveryType)
            {
                case 1:
                    isAllowed = session.getFactory().checkUserPrivilege(60);
                    break;
                case 2:
                    isAllowed = session.getFactory().checkUserPrivilege(118);
                    break;
                case 4:
                    isAllowed = session.getFactory().checkUserPrivilege(115);
                    break;
                default: 
                    // Thrown outside the catch below, so an unknown type reaches the caller rather
                    // than becoming false.
                    throw new IllegalArgumentException("Unknown delivery mode: " + deliveryType); 
            }
        }
        catch (WebObjectsException e)
        {
            isAllowed = false;
        }
        return isAllowed;
    }

    static boolean isSubscriptionAllowed(WebIServerSession session, int deliveryType)
    {
        boolean isAllowed = false;
        try
        {
            switch(deliveryType)
            {
                case 1:
                    isAllowed = session.getFactory().checkUserPrivilege(49);
                    break;
                case 2:
                    isAllowed = session.getFactory().checkUserPrivilege(119);
                    break;
                case 4:
                    isAllowed = session.getFactory().checkUserPrivilege(116);
                    break;
                default: 
                    throw new IllegalArgumentException("Unknown delivery mode: " + deliveryType); 
            }
        }
        catch (WebObjectsException e)
        {
            isAllowed = false;
        }
        return isAllowed;
    }

    static boolean isAddressCreationAllowed(WebIServerSession session, int deliveryType)
    {
        boolean isAllowed = false;
        try
        {
            switch(deliveryType)
            {
                case 1:
                    isAllowed = session.getFactory().checkUserPrivilege(114);
                    break;
                case 2:
                    isAllowed = session.getFactory().checkUserPrivilege(120);
                    break;
                case 4:
                    isAllowed = session.getFactory().checkUserPrivilege(117);
                    break;
                case 8192:
                    isAllowed = session.getFactory().checkUserPrivilege(251);
                    break;
                // Unlike the two methods above, an unknown type is not an error here; isAllowed
                // simply stays false.
                default:
                    break;
            }
        }
        catch (WebObjectsException e)
        {
            isAllowed = false;
        }
        return isAllowed;
    }
    
    static boolean isBulkExportAllowed(WebIServerSession session)
    {
        boolean isAllowed = false;
        try
        {
            isAllowed = session.getFactory().checkUserPrivilege(129);
        }
        catch(WebObjectsException we)
        {
            isAllowed = false;
        }
        return isAllowed;
    }
}
