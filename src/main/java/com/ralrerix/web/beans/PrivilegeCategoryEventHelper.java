package com.ralrerix.web.beans;

import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategory;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Applies privilege grants and revocations posted in a web event to a set of privilege categories.
 */
class PrivilegeCategoryEventHelper
{
    static final String PRIVILEGE_CATEGORY_EVENT_PRIVILEGES_CAT_SET = "ALL";
    static final String PRIVILEGE_CATEGORY_EVENT_PRIVILEGES_CAT_TYPE_PREFIX = "Ctype_";
    static final String ARGUMENT_SUB_VALUE_DELIMITER = "\u001b";
    
    public PrivilegeCategoryEventHelper()
	{
		
    }

    /**
     * Two request shapes are handled. If categoryArg has values, each one names a category and
     * either grants it whole ("ALL") or lists its entry types; categories not named are fully
     * revoked. Otherwise the priviledgeArg values give the entry types to grant across every
     * category. Always returns true; errors surface as exceptions.
     */
    static boolean handleSetPrivilegeCategories(WebPrivilegeCategories privilegeCategories, WebEvent webEvent, int categoryArg, int priviledgeArg) throws WebBeanException 
	{
            // each categoryArg value holds delimiter-separated tokens: a category type (Ctype_<n>),
            // optionally ALL, and the privilege types to grant
            HashSet visitedCategories = new HashSet();
            boolean caSubName;
            int currCatType;
            HashSet grantEntryTypes;
    
            // check if we received any category arguments in the request
            int nCatArgVals = webEvent.getArgumentValueCount(categoryArg);
    
            if ( nCatArgVals > 0) {
                // loop through each catArgVal to set permissions for each category in the form
                for (int argIdx = 0; argIdx < nCatArgVals ; argIdx++) {
    
                    caSubName = false;
                    currCatType = -1;
                    grantEntryTypes = new HashSet();
    
                    // get data out of category value
                    String children = webEvent.getArgumentValue(categoryArg, argIdx);
                    StringTokenizer categoryTokenizer = new StringTokenizer(children, String.valueOf(ARGUMENT_SUB_VALUE_DELIMITER));
                    while (categoryTokenizer.hasMoreTokens()) {
                        String token = categoryTokenizer.nextToken();
                        if (PRIVILEGE_CATEGORY_EVENT_PRIVILEGES_CAT_SET.equals(token))
                            caSubName = true;
    
                        else if ( token.startsWith(PRIVILEGE_CATEGORY_EVENT_PRIVILEGES_CAT_TYPE_PREFIX))
                            currCatType = Integer.parseInt(token.substring(PRIVILEGE_CATEGORY_EVENT_PRIVILEGES_CAT_TYPE_PREFIX.length()));

                        else grantEntryTypes.add(token);
                    }      // wend
    
                    // A value with no "Ctype_" token is rejected before any lookup, since -1 would
                    // name no category.
                    if (currCatType == -1)
                        throw new WebBeanException("no category type information in request key");
    
                    // The int is boxed to Integer; the lookup in the revoke loop also passes the
                    // result of getType(), so both sides must stay the same boxed type for
                    // contains to match.
                    visitedCategories.add(currCatType);
                    // find category object and set new permissions for it:
                    WebPrivilegeCategory webCategory = privilegeCategories.getItemByType(currCatType);
    
                    if (caSubName)
                    {
                        // "ALL" only grants the category itself; its individual entries are left
                        // exactly as they were.
                        if (!webCategory.isGrantedLocally())
                            webCategory.grant();
                    }
                    else
                    {
                        setCategoryPrivileges(grantEntryTypes, webCategory);
                    }
                }
    
                // de-select all categories in privilegeCategories that were not visited in the above loop
                for (int currCat = 0; currCat < privilegeCategories.size(); currCat++)
                    if (!visitedCategories.contains(privilegeCategories.get(currCat).getType()))
                    {
                        WebPrivilegeCategory webCategory = privilegeCategories.get(currCat);
                        if (webCategory.isGrantedLocally())
                            webCategory.revoke();
                        for (int currPrivilege = 0; currPrivilege < webCategory.size(); currPrivilege ++)
                            webCategory.get(currPrivilege).revoke(); // a category not checked should revoke all privileges in it
                    }
            }

            // no categoryArg values were received; use the privilege argument values instead
            else
            {
                int nGrantedEntryTypes = webEvent.getArgumentValueCount(priviledgeArg);
                grantEntryTypes = new HashSet();
                // collect the privilege types to grant
                for (int i=0; i<nGrantedEntryTypes; i++)
                    grantEntryTypes.add(webEvent.getArgumentValue(priviledgeArg, i));

                // do the permission setting
                for (int currCat = 0; currCat < privilegeCategories.size(); currCat++)
                {
                    WebPrivilegeCategory webCategory = privilegeCategories.get(currCat);
                    setCategoryPrivileges(grantEntryTypes, webCategory);
                }
            }

        return true;
    }

	/**
	 * Makes the locally granted entries of one category match grantEntryTypes exactly: listed
	 * types are granted and unlisted ones revoked. Types are compared as decimal strings, for
	 * example 12 is matched as "12".
	 */
	private static void setCategoryPrivileges(HashSet grantEntryTypes, WebPrivilegeCategory webCategory)
	{
		for (int currPrivilege = 0; currPrivilege < webCategory.size(); currPrivilege ++)
		{
			WebPrivilegeEntry webPE = webCategory.get(currPrivilege);
			if (webPE.isGrantedLocally())
			{
				if (!grantEntryTypes.contains(String.valueOf(webPE.getType())))
				    webPE.revoke();
			}
			else  // !webPE.isGrantedLocally()
			{
				if (grantEntryTypes.contains(String.valueOf(webPE.getType())) )
				    webPE.grant();
			}
		}
	}
}
