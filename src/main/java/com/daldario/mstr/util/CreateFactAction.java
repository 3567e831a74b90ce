/*
 * Creates and updates facts in a schema. run creates an empty fact through a schema manipulation,
 * reads the new ID back from the returned XML and saves the schema. It then sets the fact's
 * description, saves the fact into the folder, and finally attaches the expression, the optional
 * source column and the tables. update applies the same description steps to an existing fact in
 * its current folder and then replaces its definition.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.ralrerix.web.objects.GI2ExtendedObjectSaver;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Collection;
import java.util.List;

public class CreateFactAction {

    /**
     * Same as the full overload, called with no source column.
     */
    @Deprecated
    public static String run(MstrSchemaInstance schema, String name, String description, WebFolder folder, String expression, Collection<MstrSchemaTable> tables) throws MSTRWebAPIException, WebObjectsException {
        return run(schema, name, description, folder, expression, tables, null);
    }

    public static String run(MstrSchemaInstance schema, String name, String description, WebFolder folder, String expression, Collection<MstrSchemaTable> tables, MstrSchemaTableColumn column)
            throws MSTRWebAPIException, WebObjectsException {

        int objType = EnumDSSXMLObjectTypes.DssXmlTypeFact;

        final WebIServerSession session = schema.getSession().getWrapped();
        final WebObjectsFactory factory = session.getFactory();
        final WebObjectSource objSource = factory.getObjectSource();
        final String columnId;

        // A null column passes a null column ID on to the schema manipulation.
        if (column == null) {
            columnId = null;
        } else {
            columnId = column.getID();
        }

        final String xmlText = SchemaManipulationAction.createObject(schema.getSessionID(), schema.getID(), objType, "", name, 0);
        // The new fact's ID is scanned out of the creation XML using its name and type.
        final String id = CreateSchemaObjectAction.scanNewObjectId(xmlText, name, objType);

        // The schema is saved before the fact is loaded by ID below and before its definition is
        // attached.
        schema.saveChanges();

        WebObjectInfo obj = objSource.getObject(id, objType, true);

        // The description also becomes the fact's single comment entry, and trimObjDescription
        // runs before the save.
        obj.setDescription(description);
        obj.setComments(new String[]{description});
        GI2ExtendedObjectSaver.trimObjDescription(obj);
        objSource.save(obj, folder);
        GI2ExtendedObjectSaver.run(schema.getSessionID(), obj, 3);

        // Argument order differs between the two schema calls: here columnId comes before
        // expression, while updateFact takes expression before columnId.
        SchemaManipulationAction.addFactInfo(schema.getSessionID(), schema.getID(), id, columnId, expression, tables);

        return id;

    }

    public static void update(MstrSchemaInstance schema, WebObjectInfo webFact, String description, String expression,
            List<MstrSchemaTable> tables, MstrSchemaTableColumn column)
            throws MSTRWebAPIException, WebObjectsException, TaskException {

        final String columnId;

        if (column == null) {
            columnId = null;
        } else {
            columnId = column.getID();
        }

        final String factId = webFact.getID();

        // The fact is saved back into its existing parent folder, so update never moves it.
        final WebFolder folder = webFact.getParent();
        final WebIServerSession session = schema.getSession().getWrapped();
        final WebObjectsFactory factory = session.getFactory();
        final WebObjectSource objSource = factory.getObjectSource();

        webFact.setDescription(description);
        webFact.setComments(new String[]{description});
        GI2ExtendedObjectSaver.trimObjDescription(webFact);
        objSource.save(webFact, folder);
        GI2ExtendedObjectSaver.run(schema.getSessionID(), webFact, 3);

        SchemaManipulationTask.updateFact(schema.getSessionID(), schema.getID(), factId, expression, columnId, tables);

    }

}
