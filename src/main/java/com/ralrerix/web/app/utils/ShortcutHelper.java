/*
 * Works out the name, description and subtype to show for a web object, while treating shortcuts
 * specially. A shortcut shows its own values only when the lowest access bit of its target is set.
 * Otherwise the name and description come from localized messages, and the subtype is the
 * shortcut's own.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebShortcut;

public class ShortcutHelper	{
	public static String getEffectiveName( BeanContext context, WebObjectInfo objectInfo)	{
		if ( objectInfo instanceof WebShortcut ) {
			// When the target is not accessible, the shortcut's display name is hidden behind a
			// generic localized message.
			if(isTargetAccessible(objectInfo))	{
				return objectInfo.getDisplayName();
			}
			return getDescriptor(context, 3786);				
			
		}else if (StringUtils.isNotEmpty (objectInfo.getDisplayName()) ) {
			return objectInfo.getDisplayName();
		} else {
			return objectInfo.getName();
		}
	}
	
	public static String getEffectiveDescription(BeanContext context, WebObjectInfo objectInfo)	{
		if ( objectInfo instanceof WebShortcut) {
			if(isTargetAccessible(objectInfo))	{
				if (!StringUtils.isEmpty( objectInfo.getDescription())) {
					return objectInfo.getDescription();
				} else {
					// A shortcut with no description of its own borrows its target's description.
					return (( WebShortcut) objectInfo).getTarget().getDescription();
				}				
			}
			return getDescriptor(context, 3787);
		} else {
			return objectInfo.getDescription();
		}
	}
	
	public static int getEffectiveSubType( WebObjectInfo objectInfo)	{
		if ( objectInfo instanceof WebShortcut) {
			if(isTargetAccessible(objectInfo))	{
				return (( WebShortcut)objectInfo).getTarget().getSubType();
			}
			return objectInfo.getSubType();
		} else {
			return objectInfo.getSubType();
		}
	}
	
	/**
	 * Callers must pass a WebShortcut; any other type makes the cast throw ClassCastException.
	 */
	public static boolean isTargetAccessible(WebObjectInfo objectInfo)	{
		// lowest access bit of the shortcut target
		return (((((WebShortcut)objectInfo).getTarget().getAccessGranted()) & 1) != 0);
	}

	/**
	 * Returns the message for "mstrWeb." plus the key, or an empty string when the context or its
	 * messages are null.
	 */
	private static String getDescriptor(BeanContext context, int descriptorKey) {
		String strDescription = ""; 		
		if (context != null){				
			if(context.getMessages() != null)	{
				strDescription = context.getMessages().getString("mstrWeb." + descriptorKey);	
			}
		}
		return strDescription;
	}
}
