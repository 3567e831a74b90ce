/*
 * Turns a descendants level mode from 1 to 8 into a localized string read from the context's
 * messages under a fixed descriptor id, and rejects any other number.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.Messages;

public class ExpressionStringsHelper
{
    /**
     * Messages are fetched before the switch, so a null context throws NullPointerException even
     * for an invalid mode. Mode 3 returns the text for its own descriptor id; mode 0 or 9 throws
     * IllegalArgumentException.
     */
    public static String getDescendantsLevelModeName(int aLevelMode, BeanContext aContext)
    {
        Messages msg = aContext.getMessages();
        String text="";
        
        // level mode values map to fixed message descriptor ids
        switch (aLevelMode) {
        	case 1:
        	    text = msg.getString ("mstrWeb.13146");
        	    break;
        	case 2:
        	    text = msg.getString ("mstrWeb.13145");
        		break;
        	case 3:
        	    text = msg.getString ("mstrWeb.13149");
        		break;
        	case 4:
        	    text = msg.getString ("mstrWeb.13147");
        		break;
        	case 5:
        	    text = msg.getString ("mstrWeb.13148");
        		break;
        	case 6:
        	    text = msg.getString ("mstrWeb.13150");
        		break;
        	case 7:
        	    text = msg.getString ("mstrWeb.13328");
        		break;
        	case 8:
        	    text = msg.getString ("mstrWeb.13151");
        		break;
        	default:
        		 throw new IllegalArgumentException("Invalid level mode " + aLevelMode);
        	
        }
        return text;
    }

}
