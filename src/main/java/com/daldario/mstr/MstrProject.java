/*
 * Pairs a project with the session it was opened in and offers two operations on it. It gathers
 * every function object under the functions folder by walking that folder and its subfolders. It
 * also asks the server to create a schema instance and wraps the returned definition as an
 * MstrSchemaInstance.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.SchemaInstanceAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFunction;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collection;

public class MstrProject
{

    public MstrProject(MstrSession session, WebProject wrapped)
    {
        _session = session;
        _wrapped = wrapped;
    }

    public WebProject getWrapped()
    {
        return _wrapped;
    }

    public MstrSession getSession()
    {
        return _session;
    }

    public WebObjectInfo getSchema()
    {
        return _wrapped.getSchema();
    }

    /**
     * Collects functions depth-first from the fixed functions folder path, in folder order.
     */
    public Collection<WebFunction> getFunctions() throws WebObjectsException
    {
        Collection<WebFunction> result = new ArrayList<WebFunction>();
        scanFunctionFolder("Schema Objects\\Functions and Operators\\Functions", result);
        return result;
    }

    /**
     * The string returned by the server action becomes the new instance's id; a null result makes
     * the MstrSchemaInstance constructor throw.
     */
    public MstrSchemaInstance createSchemaInstance() throws MSTRWebAPIException, WebObjectsException
    {
        String sessionId = _session.getID();
        String schemaId = _wrapped.getSchema().getID();
        String definition = SchemaInstanceAction.applyActionOnSchemaInstance(sessionId, schemaId, SchemaInstanceAction.SICreateInstance);
        return new MstrSchemaInstance(this, definition);
    }

    /**
     * Paths are backslash-separated, so each subfolder is visited by appending a backslash and its
     * name. Any entry that is neither a folder nor a function stops the scan with a
     * RuntimeException that has no message.
     */
    private void scanFunctionFolder(String path, Collection<WebFunction> functions) throws WebObjectsException
    {
        WebObjectSource objSource = _session.getWrapped().getFactory().getObjectSource();
        WebFolder folder = (WebFolder) objSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        for (int i = 0; i < folder.size(); ++i)
        {
            WebObjectInfo obj = folder.get(i);
            switch (obj.getType())
            {
                case EnumDSSXMLObjectTypes.DssXmlTypeFolder:
                    scanFunctionFolder(path + "\\" + obj.getName(), functions);
                    break;
                case EnumDSSXMLObjectTypes.DssXmlTypeFunction:
                    functions.add((WebFunction) obj);
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }

    private final MstrSession _session;
    private final WebProject _wrapped;
}
