/*
 * Sends a gsfs XML command for the current session, optionally narrowed to one user and one cube,
 * and writes the reply converted to JSON. When isNew is true, it first opens a new instance on the
 * cube and sends a braj command for that instance. The raw reply to braj becomes the mapping
 * value. The output takes the form {oi: ..., mapping: ..., canEdit: 0 or 1}. basicXMLBbuilder
 * supplies the st/sst/st/cmd envelope for both commands, and both commands use the first 32
 * characters of the session ID as sid.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * Task to get ACL and security filter information from a cube, optionally for a given user.
 * Can first create a new report instance on the cube and return its mapping as well.
 */
public class DIGetCubeSecurityFilterTask extends DIAbstractAppTask {

	private static final String TASK_DESC="Task to get ACL and security filter information from the cube";
	private static final String PARAM_USER_ID = "uid";
	private static final String PARAM_CUBE_ID = "cubeid";
	private static final String PARAM_IS_NEW = "isNew";
	protected TaskParameterMetadata userIdTaskParam;
	protected TaskParameterMetadata cubeIdTaskParam;
	protected TaskParameterMetadata isNewFlagTaskParam;
		
	public DIGetCubeSecurityFilterTask(String desc)
	{
		super(desc);
		addSessionStateParam(false, null);
		// The uid and cubeid parameters are optional; when empty, they are left out of the gsfs
		// command.
		userIdTaskParam=addParameterMetadata(PARAM_USER_ID, "uid", false, null, "guid", null);
		cubeIdTaskParam=addParameterMetadata(PARAM_CUBE_ID, "cubeid", false, null, "guid", null);
		isNewFlagTaskParam=addParameterMetadata(PARAM_IS_NEW, "whether need to create a new report instance", false, false, "boolean", null);

	}

	public DIGetCubeSecurityFilterTask() {
		this(TASK_DESC);
	}	
	
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		checkForRequiredParameters(keys);
		
		WebIServerSession iserverSession = context.getWebIServerSession("sessionState", null);
        
		String userId = userIdTaskParam.getValue(keys);
		String cubeId = cubeIdTaskParam.getValue(keys);
		// parseBoolean returns true only for the text "true", ignoring case, so a missing value or
		// any other text means no new instance is created.
		Boolean isNew = Boolean.parseBoolean(isNewFlagTaskParam.getValue(keys));
				
		String mapping = null;
				
		try{
            // The sid attributes use only the first 32 characters of this ID, while sendXMLCommand
            // receives the full ID.
            String sessId = iserverSession.getSessionID(false);
			
			/* 
			 * Create a new report instance on the cube when requested
			 */
			if(isNew){
				
                WebReportSource appSrc = iserverSession.getFactory().getReportSource();
				
				// These flags are set on the report source before getNewInstanceEx, so the new
				// cube instance is created under them.
				appSrc.setExecutionFlags(0x9080000);
				String newMsgId = appSrc.getNewInstanceEx(cubeId, null, getRequestTimeout()).getMessageID();
				
				XMLBuilder builder = basicXMLBbuilder();
				builder.addChild("braj");
				builder.addAttribute("sid", sessId.substring(0, 32));
				builder.addAttribute("mid", newMsgId);
				
				// The three bits combine to 0x105, which is 261 in decimal.
				int flags = 0x00000100 | 0x00000004 | 0x00000001;
				builder.addAttribute("brf", flags);
				builder.addAttribute("btps", 2);
				// The two bits combine to 0x201, which is 513 in decimal.
				builder.addAttribute("dppf", 0x200 | 0x001);
				
				builder.closeAll(); 
							
				// The reply is kept as a raw string and later appended to the output without any
				// conversion.
				mapping = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(),sessId, null , 0L, getRequestTimeout(), new IntWrapper(), new StringWrapper());
				
			}
			
			XMLBuilder builder = basicXMLBbuilder();
            
			builder.addChild("gsfs");
			builder.addAttribute("sid", sessId.substring(0, 32));
			if(StringUtils.isNotEmpty(userId)){
				builder.addAttribute("uid", userId);
			}
			if(StringUtils.isNotEmpty(cubeId)){
				builder.addAttribute("cube_id", cubeId);
			}
			
			builder.closeAll();
						
			String xml = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(),iserverSession.getSessionID(false), null , 0L, getRequestTimeout(), new IntWrapper(), new StringWrapper());
						
			// The output is written only when the gsfs reply is not null. "{oi: " is appended
			// before the converter runs, so the converted reply sits directly after that key.
			if(xml != null){
				output.getPrimaryContent(true).append("{oi: ");
				XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, xml);
				// The mapping entry appears only when the braj step ran and returned non-empty
				// text.
				if(!StringUtils.isEmpty(mapping)){
					output.getPrimaryContent(true).append(", mapping: " + mapping);
				}
				boolean canEdit = iserverSession.getFactory().checkUserPrivilege(156);
				
				// The privilege check result is written as the number 1 or 0, and the closing
				// brace ends the object.
				output.getPrimaryContent(true).append(", canEdit: " + (canEdit?1:0) + "}");
			}

		}catch(WebObjectsException e1){
			throw new TaskException(e1);
		} catch (MSTRWebAPIException e2) {
			throw new TaskException(e2);
		}
	}

	/**
	 * Returns the builder with four elements still open, so the caller's command element nests
	 * inside cmd until closeAll closes everything.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder builder=new XMLBuilder();		
		builder.addChild("st");
		builder.addChild("sst");		
		builder.addChild("st");
		builder.addChild("cmd");
		
		return builder;
	}
}
