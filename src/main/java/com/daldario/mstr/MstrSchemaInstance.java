/*
 * Handle on a server-side schema instance, identified by an id and reached through the owning
 * project's session. Logical tables are read by parsing the server's XML reply. Tables, views and
 * aliases are created through SchemaManipulationAction, and postCreateTable finds their new ids;
 * facts, attributes and relationships are delegated to their action classes. Save, refresh, undo
 * and destroy each send a numeric action code for this instance, and destroy clears the id, after
 * which other calls send a null instance id.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.CreateAttributeAction;
import com.daldario.mstr.util.CreateFactAction;
import com.daldario.mstr.util.GetLogicalTablesAction;
import com.daldario.mstr.util.RelateAttributesAction;
import com.daldario.mstr.util.SchemaInstanceAction;
import com.daldario.mstr.util.SchemaManipulationAction;
import com.daldario.mstr.util.SchemaManipulationTask;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Document;
import org.jdom2.Element;

public class MstrSchemaInstance
{

    /**
     * A null id is rejected at once, so every instance starts with an id.
     */
    public MstrSchemaInstance(MstrProject project, String id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("Schema instance ID cannot be null");
        }
        _project = project;
        _id = id;
    }
    
    public String getID()
    {
        return _id;
    }
    
    public MstrSession getSession()
    {
        return _project.getSession();
    }
    
    public String getSessionID()
    {
        return _project.getSession().getID();
    }
    
    /**
     * Reads each oi element under the ts child of every pdb element. n gives the name, did and
     * dbtid the ids, and an optional sqls child the SQL text, which is left null when absent. The
     * TreeSet orders the tables and drops duplicates by MstrSchemaTable's natural ordering.
     */
    public Set<MstrSchemaTable> getLogicalTables() throws MSTRWebAPIException
    {
        Set<MstrSchemaTable> result = new TreeSet<MstrSchemaTable>();
        GetLogicalTablesAction task = new GetLogicalTablesAction();
        String xml = task.getLogicalTablesCommand(_project.getSession().getID(), _id);
        Document doc = JdomUtil.textToXml(xml);
        for (Element dbInstance : doc.getRootElement().getChildren("pdb"))
        {
            for (Element oi : dbInstance.getChild("ts").getChildren("oi"))
            {
                String name = oi.getAttributeValue("n");
                String sql = null;
                Element child = oi.getChild("sqls");
                if (child != null)
                {
                    sql = child.getText();
                }
                result.add(new MstrSchemaTable(oi.getAttributeValue("did"), oi.getAttributeValue("dbtid"), name, sql, this));
            }
        }
        return result;
    }
    
    /**
     * Passes a null SQL text, then returns the id of the table named tableName in the reply, or
     * null if none matches.
     */
    public String createTable(String dbInstanceId, String tableName, String namespace, List<MstrSchemaTableColumn> columns) throws MSTRWebAPIException
    {
        String sessionId = _project.getSession().getID();
        String xmlText = SchemaManipulationAction.createTable(sessionId, _id, namespace, columns, tableName, dbInstanceId, null);
        return postCreateTable(xmlText, tableName);        
    }

    /**
     * Passes a null SQL text; checked task and XML builder failures are rethrown unchecked.
     */
    public void updateTable(String tableId, List<MstrSchemaTableColumn> columns)
    {
        String sessionId = _project.getSession().getID();
        try
        {
            SchemaManipulationTask.editLogicalView(sessionId, _id, tableId, null, columns);
        }
        catch(TaskException | XMLBuilderException ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Creates the view with an empty namespace and database instance id, then applies the columns
     * and SQL again through editLogicalViewEx on the new view id.
     */
    public String createView(String name, List<MstrSchemaTableColumn> columns, String sql) throws MSTRWebAPIException 
    {
        String sessionId = _project.getSession().getID();
        String xmlText = SchemaManipulationAction.createTable(sessionId, _id, "", columns, name, "", sql);
        String viewId = postCreateTable(xmlText, name);
        SchemaManipulationAction.editLogicalViewEx(sessionId, _id, viewId, columns, sql);
        return viewId;
    }
    
    /**
     * Same call as updateTable but with the view SQL; checked failures are rethrown unchecked.
     */
    public void updateView(String viewId, List<MstrSchemaTableColumn> columns, String sql) throws MSTRWebAPIException 
    {
        String sessionId = _project.getSession().getID();
        try
        {
            SchemaManipulationTask.editLogicalView(sessionId, _id, viewId, sql, columns);
        }
        catch(TaskException | XMLBuilderException ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    public String createTableAlias(String original, String aliasName) throws MSTRWebAPIException
    {
        String sessionId = _project.getSession().getID();
        String xmlText = SchemaManipulationAction.createTableAlias(sessionId, _id, original, aliasName);
        return postCreateTable(xmlText, aliasName);
    }
    
    public void updateTableAlias(String original, String aliasName) throws MSTRWebAPIException
    {
    }
    
    public String createFact(String name, String description, WebFolder folder, String column, List<MstrSchemaTable> tables) throws MSTRWebAPIException, WebObjectsException
    {
        return CreateFactAction.run(this, name, description, folder, column, tables);
    }

    public String createFact(String name, String description, WebFolder folder, String expression, List<MstrSchemaTable> tables, MstrSchemaTableColumn column) throws MSTRWebAPIException, WebObjectsException
    {
        return CreateFactAction.run(this, name, description, folder, expression, tables, column);
    }

    public void updateFact(WebObjectInfo webFact, String description, String expression, List<MstrSchemaTable> tables, MstrSchemaTableColumn column) throws MSTRWebAPIException, WebObjectsException, TaskException
    {
        CreateFactAction.update(this, webFact, description, expression, tables, column);
    }

    public String createAttribute(String name, String description, WebFolder folder) throws MSTRWebAPIException, WebObjectsException
    {
        return CreateAttributeAction.run(this, name, description, folder).getID();
    }
    
    public String createAttributesRelationship(WebObjectInfo parent, WebObjectInfo child, MstrSchemaTable table) throws MSTRWebAPIException
    {
        return RelateAttributesAction.run(this, parent, child, table);
    }
    
    public void saveChanges() throws MSTRWebAPIException
    {
        runAction(5);
    }
    
    public void refresh() throws MSTRWebAPIException
    {
        runAction(2);
    }
    
    public void undoChanges() throws MSTRWebAPIException
    {
        runAction(4);
    }
    
    /**
     * Builds a single rses command by hand from the first 32 characters of the session id. flags
     * is 0, so the rsesaf attribute is always left out, and rsesid is added only when the instance
     * id is not empty. The reply text is returned as is.
     */
    public String update() throws MSTRWebAPIException
    {
        int flags = 0;
        String sessionId = getSessionID();
        String xml = "<st><sst><st><cmd><rses sid='" + sessionId.substring(0, 32) + 
                    (flags > 0 ? "' rsesaf='" + flags: "") + 
                    (_id.equals("") ? "": "' rsesid='" + _id) + "' /></cmd></st></sst></st>";
        return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml, sessionId, null, 0, new IntWrapper(), new StringWrapper());
    }
    
    /**
     * After the destroy action the id is nulled, so this handle no longer refers to the instance.
     */
    public void destroy() throws MSTRWebAPIException
    {
        runAction(3);
        _id = null;
    }
    
    private void runAction(int action) throws MSTRWebAPIException
    {
        SchemaInstanceAction.applyActionOnSchemaInstance(_project.getSession().getID(), _id, action);
    }
    
    /**
     * Returns the did of the first oi element under the root's in child whose tp parses to 15 and
     * whose n equals tableName exactly, case included, or null when none matches. A tp that is not
     * a number throws NumberFormatException.
     */
    private String postCreateTable(String xmlText, String tableName)
    {
        Document xml = JdomUtil.textToXml(xmlText);
        String result = null;
        for (Element oi : xml.getRootElement().getChild("in").getChildren("oi"))
        {
            String tp = oi.getAttributeValue("tp");
            String n = oi.getAttributeValue("n");
            if ((Integer.parseInt(tp) == 15) && (n.equals(tableName)))
            {
                result = oi.getAttributeValue("did");
                break;
            }
        }
        return result;
    }
    
    private final MstrProject _project;
    /**
     * Not final because destroy clears it.
     */
    private String _id;
}
