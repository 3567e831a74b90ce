/*
 * Lists the contents of a folder and returns them as a Folder block. The block's items property
 * holds one block for each child. getfolderXML sends a go XML command and fills an empty folder
 * object from the reply. It then wraps that object in a FolderBean to read its child units.
 * createObjectInfoBlock and buildObjInfoProp turn each child into a block. For a shortcut, the
 * block type and the ID and type fields come from its target, but the name is the shortcut's own,
 * and isc is set to true.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebShortcut;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DIGetFolderContentFromRemote extends AbstractAppTask {

	public static final String TASK_DESC = "Task to get remote folder content";
	
	private static final String PARAM_OBJECT_ID ="objectId";
	private static final String PARAM_OBJECT_TYPE ="objectType";
	private static final String PARAM_TYPE ="type";
	private static final String PARAM_FLAGS ="flags";
	private static final String PARAM_MESSAGE_ID ="msgid";
	private static final String PARAM_DBROLE_ID ="dbrid";
	
	
	protected TaskParameterMetadata objectIDParam;
	protected TaskParameterMetadata objectTypeParam;
	protected TaskParameterMetadata flagsParam;
	protected TaskParameterMetadata msgidParam;
	protected TaskParameterMetadata dbridParam;
	protected TaskParameterMetadata typeParam;
	
	
	public DIGetFolderContentFromRemote(){
		this(TASK_DESC);
	}
	
	public DIGetFolderContentFromRemote(String desc) {
		super(desc);
		addSessionStateParam(false, null);
		objectIDParam = addParameterMetadata(PARAM_OBJECT_ID, "object Id", true, null, "guid", null);
		objectTypeParam = addParameterMetadata(PARAM_OBJECT_TYPE, "object type", false, null, "string", null);
		typeParam = addParameterMetadata(PARAM_TYPE, "type", false, null, "int", null);
		flagsParam = addParameterMetadata(PARAM_FLAGS, "flags", false, null, "int", null);
		msgidParam = addParameterMetadata(PARAM_MESSAGE_ID, "message id", false, null, "guid", null);
		dbridParam = addParameterMetadata(PARAM_DBROLE_ID, "", false, null, "guid", null);		
	}

	public void processRequest(TaskRequestContext taskCtx, MarkupOutput output)	throws TaskException {
		RequestKeys requestKeys = taskCtx.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession webIServerSession=taskCtx.getWebIServerSession("sessionState", null);
		
		String objectId = objectIDParam.getValue(requestKeys);
		// The object type sent as ot is read from the type parameter.
		int objectType = typeParam.getIntValue(requestKeys);
		int flags  = flagsParam.getIntValue(requestKeys);
		String msgid = msgidParam.getValue(requestKeys);
		String dbrid = dbridParam.getValue(requestKeys);
		Block content = null;
		
		try {
			content = getfolderXML(webIServerSession, objectId, objectType, flags, msgid, dbrid);
		} catch (WebObjectsException e) {
			// Only WebObjectsException becomes TaskInternalException here; failures while building
			// child blocks come out of getfolderXML as RuntimeException.
			throw new TaskInternalException(e);
		}
		
		taskCtx.setRootBlock(content, output);
	}

	/**
	 * The block type is chosen from the resolved object, so a shortcut to an attribute also gets
	 * AttributeForm. The properties are filled from the unresolved objInfo, and buildObjInfoProp
	 * resolves the shortcut again itself.
	 */
	public Block createObjectInfoBlock(WebObjectInfo objInfo) throws Exception {
		
		WebObjectInfo realObject = objInfo;
		String xType = "WebObjectInfo";
		Block objectInfoBlock;
		
		//handle shortcut case
		if (realObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
			realObject = ((WebShortcut)realObject).getTarget();
		}

		// attribute
		if (realObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
			xType = "AttributeForm";
		} 
		
		objectInfoBlock = BlockFactory.getInstance().newBlock(xType);

		buildObjInfoProp(objInfo, objectInfoBlock);

		return objectInfoBlock;
	}	
	
	/**
	 * For a shortcut, n is the shortcut's display name, desc stays empty, and isc is set to true.
	 * The did, t and st values come from the target. For example, a shortcut to an attribute
	 * yields the shortcut's name with the attribute's ID and type.
	 */
	private void buildObjInfoProp(WebObjectInfo objectObj, Block block) {

		String name;
		String description = "";

		// deal with shortcut properties
		if (objectObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
			WebShortcut shortcut=(WebShortcut) objectObj;
			WebObjectInfo targetObj=shortcut.getTarget();
			name=shortcut.getDisplayName();
			objectObj=targetObj;
			block.getProperty("isc").setValue(true);
		}
		else{
			name = objectObj.getDisplayName();
			description = objectObj.getDescription();
		}

		block.getProperty("n").setValue(name);
		block.getProperty("desc").setValue(description);
		block.getProperty("did").setValue(objectObj.getID());
		block.getProperty("t").setValue(objectObj.getType());
		block.getProperty("st").setValue(objectObj.getSubType());
		objectObj.getAbbreviation();

	}	
	
	/**
	 * Each argument is copied into an attribute of the go element. lv, bb and bc are fixed at 0, 1
	 * and -1.
	 */
	public Block getfolderXML(WebIServerSession iserverSession,String FolderID,int ObjectType, int objectFlags,String msgID,String dbrID) throws WebObjectsException {
		Block block=null;
		String sId = iserverSession.getSessionID(false);
		String tasklistXML=null;
		XMLBuilder builder = null;

		builder=new XMLBuilder();
		builder.addChild("st");
		builder.addChild("sst");		
		builder.addChild("st");
		builder.addChild("cmd");
		
		builder.addChild("go");
		// The full session ID goes to sendXMLCommand, but sid takes only its first 32 characters.
		builder.addAttribute("sid", sId.substring(0, 32));
		
		builder.addAttribute("oid", FolderID);
		builder.addAttribute("ot", ObjectType);
		builder.addAttribute("os", objectFlags);
		builder.addAttribute("mid", msgID);
		builder.addAttribute("dbrid", dbrID);
		builder.addAttribute("lv", 0);
		builder.addAttribute("bb", 1);
		builder.addAttribute("bc", -1);
		builder.closeAll();
    	
		try {
			// MSTRWebAPIException is wrapped so that the method declares only WebObjectsException.
			tasklistXML=DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(),sId, null, 0l,new IntWrapper(),new StringWrapper());	
		} catch (MSTRWebAPIException e1) {
			throw new WebObjectsException(e1);
		}
		
		// folder object
		WebObjectInfo objectInfo = WebObjectsFactory.getInstance().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFolder);
		objectInfo.populate(tasklistXML);
		FolderBean folderBean = (FolderBean)BeanFactory.getInstance().newBean("FolderBean");
		folderBean.setObjectInfo(objectInfo);
		
		try {
			WebDisplayUnits unit = folderBean.getFolderObject().getChildUnits();
			block=BlockFactory.getInstance().newBlock("Folder");
			// The items list is created only for a folder with at least one child unit; an empty
			// folder returns a Folder block whose items property is left unset.
			if (unit != null && !unit.isEmpty()) {
				BlockList list = BlockFactory.getInstance().newBlockList();
				block.getProperty("items").setValue(list);
				// Child blocks are added in the same order as the child units.
				for (int i=0; i<unit.size(); i++) {
					Block objectInfoBlock = createObjectInfoBlock((WebObjectInfo)unit.get(i));
					list.add(objectInfoBlock);
				}
			}
			return block;
		} catch (Exception e) {
			// Every exception from reading the children or building their blocks is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}	
}
