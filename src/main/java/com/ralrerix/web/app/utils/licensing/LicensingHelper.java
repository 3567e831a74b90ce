package com.ralrerix.web.app.utils.licensing;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.licensing.LicensingSupport;
import com.ralrerix.utils.licensing.ProductLicenseInfo;
import com.ralrerix.web.beans.Messages;

/**
 * Helper class that digests and interprets and knows how to format error
 * messages from the results of a license status query.
 */
public class LicensingHelper {
    /**
     * Returns true if the given array of license information contains at
     * least one licensed product.
     */
    public static boolean containsLicensedProduct(
            ProductLicenseInfo[] infos) {
        
        // A null array throws NullPointerException; an empty array returns false.
        for (int i = 0; i < infos.length; i++)
            if (isLicensedProduct(infos[i]))
                return true;
        
        return false;
    }
    
    /**
     * Returns true if the given product object indicates that it has a
     * license.
     */
    public static boolean isLicensedProduct(ProductLicenseInfo info) {
        // Only status -3 counts as unlicensed, so every other code, including expired -1 and -2
        // and any unknown value, counts as licensed.
        return info.getStatus() != -3;
    }
    
    
    /**
     * Returns true if the given array of license information contains at
     * least one functional product.
     */
    public static boolean containsFunctionalProduct(
            ProductLicenseInfo[] infos) {
        
        for (int i = 0; i < infos.length; i++)
            if (isFunctionalProduct(infos[i]))
                return true;
        
        return false;
    }


    /**
     * Returns true if the given product object indicates that it will
     * function.  Includes products that are just within their grace period.
     */
    public static boolean isFunctionalProduct(ProductLicenseInfo info) {
        // Statuses 0, 1 and 2 are functional. Negative codes and any unlisted value are not.
        switch (info.getStatus()) {
        case 0:
        case 1:
        case 2:
                return true;
        }
        
        return false;
    }

    
    /**
     * Extract the license information that caused the overall expired
     * condition of the given status array.
     */
    public static ProductLicenseInfo getNonfunctionalProductForError(
            ProductLicenseInfo[] infos) {
        
        ProductLicenseInfo info;
        
        // Status -1 takes priority over -2. If both are present, the first -1 entry is returned
        // even when a -2 entry comes earlier in the array.
        info = getLicenseWithStatus(
                infos, -1);
        
        // Returns null when neither -1 nor -2 is present, so callers must handle a null result.
        if (info == null)
            info = getLicenseWithStatus(
                    infos, -2);
        
        return info;
    }
    
    
    /**
     * Returns true if the given product indicates that it is within its
     * grace period and should show a warning to the current user.
     */
    public static boolean showExpirationWarning(
            ProductLicenseInfo info,
            boolean haveAppAuthority) {
        
        // Only status 1 can produce a warning. Code 2 is functional too but never warns here.
        switch (info.getStatus()) {
        case 1:
            // Users with app authority always see the warning; other users see it only when the
            // license does not limit it to admins.
            return haveAppAuthority ? true : !info.showWarningToAdminOnly();
        }
        
        return false;
    }
    
    
    /**
     * Returns the license information with the given status code, or null if
     * there's no matching license.
     */
    private static ProductLicenseInfo getLicenseWithStatus(
            ProductLicenseInfo[] infos, int status) {
        
        // Returns the first match in array order, so duplicate statuses resolve to the lowest
        // index.
        for (int i = 0; i < infos.length; i++)
            if (infos[i].getStatus() == status)
                return infos[i];
        
        return null;
    }
    
    
    /**
     * Returns a message for the given status.
     */
    public static String getLicensingMessage(
            ProductLicenseInfo info, Messages msgPool) {
        
        // Leaves out the product-name suffix.
        return getLicensingMessage(info, msgPool, false);
    }


    /**
     * Returns a message for the given status.
     */
    public static String getLicensingMessage(
            ProductLicenseInfo info,
            Messages msgPool,
            boolean includeProductName) {
        
        // Each switch branch overwrites this, so the initial value never reaches the caller.
        String message = "";
        
        // Codes -1 and 1 share the activation message. Code 0 and unknown codes fall to the
        // default text, which shows the raw status.
        switch (info.getStatus()) {
        case -2:
            message = getString("mstrWeb.5087",
                msgPool,
                "The temporary license to run one or more " +
                "RalreRix products on this server has " +
                "expired.");
                break;
                
        case -1:
        case 1:
            // A null activation URL is replaced by a placeholder below rather than inserted as the
            // text "null".
            String storedURL = LicensingSupport.getInstance().getActivationURL();
                message = getString("mstrWeb.3969",
                        msgPool,
                        "RalreRix's server products require " +
                        "activation within ## calendar days of " +
                        "installation. At least one server product has " +
                        "not yet been activated after installation " +
                        "and/or upgrade. These product(s) will remain " +
                        "functional for another ### days after which " +
                        "they will not restart. Please activate " +
                        "these products using License Manager or " +
                        "visit the activation web site at ####.");

                    
                // The placeholders must be replaced longest first. "##" is a prefix of "###" and
                // "####", so replacing it earlier would corrupt the longer tokens. For example,
                // with "##" done first, "####" would take the grace-period number twice.
                message = StringUtils.replaceString(
                        message, "####", storedURL == null ? "(URL unavailable)" : storedURL);
                message = StringUtils.replaceString(
                        message, "###", String.valueOf(info.getDaysLeft()));
                message = StringUtils.replaceString(
                        message, "##", String.valueOf(info.getGracePeriodDays()));
            break;
            
        case 2:
            message = getString("mstrWeb.5694",
                msgPool,
                "The temporary license to run one or more " +
                "RalreRix products on this server will " +
                "expire in ## days.");
                // Here "##" is the days left, not the grace period as in the activation message.
                message = StringUtils.replaceString(
                    message, "##", String.valueOf(info.getDaysLeft()));
            break;
            
        default:
            message = "(Unexpected license status: " +
                    info.getStatus() + ".)";
            break;
        }
        
        // The suffix is added after the message is built, so it also follows the unexpected-status
        // text.
        if (includeProductName)
            message += " [" +
                getProductName(info.getProduct(), msgPool) + "]";
            
        return message;
    }
    
    /**
     * Returns a printable name for the product with the given id.
     */
    private static String getProductName(int product, Messages msgPool) {
        switch (product) {
        // This is Integer.MAX_VALUE used as a product id.
        case 2147483647:
            return getString("mstrWeb.3610",
                msgPool,
                "RalreRix Web");
            
        case 21:
            return getString("mstrWeb.5088",
                msgPool,
                "RalreRix Mobile");
        }

        // Unknown ids yield a readable fallback instead of throwing.
        return "(Unknown product: " + product + ")";
    }
    
    
    /**
     * Fetches the string with the given key from the messages object, or
     * uses the given default if the key can't be found.
     */
    private static String getString(
            String key, Messages msgPool, String defaultValue) {
        
        String s = null;
        
        // A null message pool means the English default is always used.
        if (msgPool != null)
            s = msgPool.getString(key);
        
        // A key missing from the pool also falls back to the default text.
        if (s == null)
            s = defaultValue;
        
        return s;
    }
}
