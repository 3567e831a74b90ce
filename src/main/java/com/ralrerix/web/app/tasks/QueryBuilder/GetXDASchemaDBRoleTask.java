/*
 * Finds the DBRole ID behind an XDA schema with two server lookups and returns it as a small
 * block. processRequest fetches the schema object as type 22 and takes the did attribute of its
 * first ctg element. It then fetches that object as type 24 and takes the did attribute of its
 * first wh element. Both lookups go through getObject, which sends a go command on the
 * st/sst/st/cmd envelope. A found ID is written as property dbr on a block named MSG_ID; otherwise
 * nothing is written. GetJSonObjectValue is a separate helper that reads a JSON value as text.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetXDASchemaDBRoleTask extends AbstractAppTask {

    public static final String PARAM_XDA_SCHEMA = "xdaid";
    /**
     * Required xdaid parameter naming the schema object for the first lookup.
     */
    protected TaskParameterMetadata xdaSchemaIDParam;

    public GetXDASchemaDBRoleTask() {
        this("This task gets the DBRole for the XDA schema.");
    }

    /**
     * All parameter registration happens here, so the public constructor and subclasses share it.
     */
    protected GetXDASchemaDBRoleTask(String localizedDescription) {
        super(localizedDescription);
        addSessionStateParam(false, null);
        xdaSchemaIDParam = addParameterMetadata(PARAM_XDA_SCHEMA, "XDA Schema ID", true, null);
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        RequestKeys currentRequestKeys = context.getRequestKeys();
        checkForRequiredParameters(currentRequestKeys);
        
        WebIServerSession currentsession = context.getWebIServerSession("sessionState", null);
        
        // get the xda schema object
        String outStream = null;
        String strDBRole = null;
        try {
        	String sessionId = currentsession.getSessionID(false);
        	String strSchemaId = xdaSchemaIDParam.getValue(currentRequestKeys);
        	String strDbId = null;
        	outStream = getObject(sessionId, strSchemaId, 22);
        	DOMSupport domSupport = DOMSupport.newInstance();
    		Document doc = domSupport.parse(outStream);
    		Element root = doc.getDocumentElement();
    		Element e1 = null;
    		// Expects the reply's root to have a first child whose own first child holds the
    		// elements scanned below. Each of those elements is cast to Element.
    		NodeList children = root.getChildNodes().item(0).getChildNodes().item(0).getChildNodes();
    		for(int k = 0;k < children.getLength();k++) {
        		e1 = (Element)children.item(k);
        		// Stops at the first ctg element. If there is none, strDbId stays null and the
        		// second lookup is skipped.
        		if(e1.getNodeName().compareTo("ctg") == 0) {
        			strDbId = e1.getAttribute("did");
        			break;
        		}
        	}
    		// get db obejct
    		if(strDbId != null) {
    			// The second lookup uses the ID just found, with type 24, and scans its reply at
    			// the same depth.
    			outStream = getObject(sessionId, strDbId, 24);
    			doc = domSupport.parse(outStream);
        		root = doc.getDocumentElement();
        		e1 = null;
        		children = root.getChildNodes().item(0).getChildNodes().item(0).getChildNodes();
        		strDBRole = null;
        		for(int k = 0;k < children.getLength();k++) {
            		e1 = (Element)children.item(k);
            		if(e1.getNodeName().compareTo("wh") == 0) {
            			strDBRole = e1.getAttribute("did");
            			break;
            		}
    			}
    		}
        } catch(XMLSupportException e) {
        	// A parse failure is only printed. strDBRole is still null at that point in both
        	// lookups, so the task ends without writing output.
        	e.printStackTrace();
        	
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        // When no DBRole is found, nothing is written to the output at all.
        if(strDBRole != null) {
	        // wrap the result	
	    	Block result = BlockFactory.getInstance().newBlock();
	    	result.setName("MSG_ID");
	    	// set property:dbr="" where "dbr" represents DBRole Id
	    	result.setOrCreateProperty("dbr", "String", strDBRole);
	
	    	// Example: a wh element with did=X yields a block named MSG_ID whose String property
	    	// dbr is X, set as the root block of the primary content.
	    	context.setRootBlock(result, output.getPrimaryContent(true));
        }
    }

    /**
     * Sends a go request for one object. sid is the first 32 characters of the session ID, oid and
     * ot come from the arguments, and the remaining attributes are fixed. It uses the
     * sendXMLCommand overload without a timeout, and web API errors become TaskException.
     */
    private String getObject(String strSid, String strId, int type) throws TaskException {
        XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("go");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        requestBuilder.addAttribute("oid", strId);
        requestBuilder.addAttribute("xfg", 1);
        requestBuilder.addAttribute("ot", type);
        requestBuilder.addAttribute("os", 3);
        requestBuilder.addAttribute("lv", -1);
        requestBuilder.addAttribute("bb", 1);
        requestBuilder.addAttribute("bc", -1);
        requestBuilder.closeAll();

        try {
            String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null,
            		0L, new IntWrapper(), new StringWrapper());
            return result;

        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    /**
     * Adds st, sst, st and cmd in turn before getObject adds its go element.
     */
    private XMLBuilder basicXMLBbuilder() {
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        return xmlBuilder;
    }
    
    
    /**
     * Returns the value under strKey converted with toString. It returns null when get throws
     * JSONException, which org.json does for a missing key.
     */
    protected String GetJSonObjectValue(String strKey, JSONObject parentObject) throws TaskException
    {
    	String strValue = null;
    	
    	try {
    		strValue = parentObject.get(strKey).toString();
    	} 
    	catch (JSONException e) {}
    	
    	return strValue;
    }
    
   
}
