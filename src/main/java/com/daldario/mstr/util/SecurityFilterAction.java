/*
 * Creates or updates a security filter object. Both paths get the object source from the wrapped
 * session and rewrite the filter's expression from a definition string through setExpression. They
 * then set the name, description and a one-entry comment list, and persist the filter. Create
 * saves a new object into a folder with saveAs, while update saves the given filter in place with
 * save; each returns the resulting object ID.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class SecurityFilterAction {

    public static String create(MstrSession serverSession, String name, String description,
            String definition, WebFolder folder) throws WebObjectsException
    {
        // Stays null when saveAs returns no object info, so callers can get null back.
        String filterID = null;
        WebIServerSession webiSession = serverSession.getWrapped();
        WebObjectSource objectSource = webiSession.getFactory().getObjectSource();
        WebMDSecurityFilter filter = (WebMDSecurityFilter) objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter);

        setExpression(objectSource, filter.getExpression(), definition);

        filter.setDisplayName(name);
        filter.setDescription(description);
        // The description is also stored as the only comment entry.
        filter.setComments(new String[] {description});
        WebObjectInfo newFilter = objectSource.saveAs(filter, name, folder, true);

        if (newFilter != null) {
            filterID = newFilter.getID();
        }
        return filterID;
    }

    public static String update(MstrSession serverSession, WebMDSecurityFilter filter,
            String name, String description,
            String definition, WebFolder folder) throws WebObjectsException
    {
        WebIServerSession webiSession = serverSession.getWrapped();
        WebObjectSource objectSource = webiSession.getFactory().getObjectSource();

        setExpression(objectSource, filter.getExpression(), definition);

        filter.setDisplayName(name);
        filter.setDescription(description);
        filter.setComments(new String[] {description});
        // The object returned by save replaces the local reference, and the ID is read from that
        // saved copy.
        filter = (WebMDSecurityFilter) objectSource.save(filter);
        return filter.getID();
    }

    private static void setExpression(WebObjectSource objectSource,
            WebExpression filterExpression, String definition) throws WebObjectsException
    {
        // ORs bit 1 into the object source's existing flags; the change stays on that object
        // source after the call.
        objectSource.setFlags(objectSource.getFlags() | 1);
        // Clearing first makes the parsed definition replace the old expression tree instead of
        // adding to it.
        filterExpression.clear();
        filterExpression.populate(definition);
        // Flattens nested and/or nodes of the same kind left by parsing.
        WebExprSimplifier.run(filterExpression);
    }
}
