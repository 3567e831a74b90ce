/*
 * Applies a batch of relationship edits for one source table to an existing report instance and
 * returns the ID of the instance that results. processRequest reopens the instance named by the
 * message ID parameter and gets its manipulator. It sets the manipulator's flags, then passes it
 * the XML delta from getEditRSDeltaXML. The new message ID from applyChanges is returned in a ROOT
 * block. The edit parameters are parallel comma-separated lists, and entry i of each list
 * describes edit i.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class DIEditRelationshipEMMASourceTable extends AbstractAppTask {
	private static final String TASK_DESC = "task to trigger Edit Relationship RM for EMMA";
	
	/**
	 * The value of this parameter is written as the tbid attribute of the stb element in the
	 * delta.
	 */
	private static final String PARAM_SOURCE_TABLE_ID = "did";
	
	private static final String PARAM_TYPE = "tp";
	private static final String PARAM_PARENT_ATT_ID = "paid";
	private static final String PARAM_CHILD_ATT_ID = "atid";
	private static final String PARAM_ERT_TYPE = "ert";
	private static final String PARAM_RS_TYPE = "rstp";
	

	protected TaskParameterMetadata srcTblTaskParam;

	protected TaskParameterMetadata typeTaskParam;
	protected TaskParameterMetadata paidTaskParam;
	protected TaskParameterMetadata atidTaskParam;
	protected TaskParameterMetadata ertTaskParam;
	protected TaskParameterMetadata rstpTaskParam;
	public DIEditRelationshipEMMASourceTable(String desc)
	{
		super(desc);
		addSessionStateParam(false, null);
		addMessageIDParam(true, null);

		srcTblTaskParam=addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id", true, null, "guid", null);

		// The tp, paid, atid, ert and rstp values are each split on commas and read by position,
		// so all five lists must have the same number of entries.
		typeTaskParam=addParameterMetadata(PARAM_TYPE, "relationship edit type: 1 create, 2 change ertType, 3 remove, 8001 flip order", true, null, "string", null);
		paidTaskParam=addParameterMetadata(PARAM_PARENT_ATT_ID, "parent attribute id", true, null, "string", null);
		atidTaskParam=addParameterMetadata(PARAM_CHILD_ATT_ID, "child attribute id", true, null, "string", null);
		ertTaskParam=addParameterMetadata(PARAM_ERT_TYPE, "ERType, ignore for tp=3", true, null, "string", null);
		// Although declared optional, getEditRSDeltaXML rejects the request unless this list has
		// as many entries as tp.
		rstpTaskParam=addParameterMetadata(PARAM_RS_TYPE, "relationship type: 1 for auto, 2 for geo, 4 for user defined", false, null, "simplestring", null);
	}

	public DIEditRelationshipEMMASourceTable() {
		this(TASK_DESC);
	}
	
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		checkForRequiredParameters(keys);
		
		WebIServerSession iserverSession = context.getWebIServerSession("sessionState", null);

		String msgId = msgIDParam.getValue(keys);
				
		WebReportSource reportSource = iserverSession.getFactory().getReportSource();
		WebReportManipulation reportManip = null;
		String newMsgId = null;
		try{
		    // Both flag setters run on the manipulator before applyChanges, so the changes are
		    // applied under those flags.
		    reportManip = reportSource.getInstance(msgId).getReportManipulator();
			reportManip.setExecutionFlags(0x01080000);
			reportManip.setResultFlags(0x499A11A0);
			// Both checked exception types from reopening and applying the changes are wrapped in
			// TaskException.
			newMsgId = reportManip.applyChanges(getEditRSDeltaXML(keys)).getMessageID();
		}catch(WebObjectsException e){
			throw new TaskException(e);		
		}catch (WebReportValidationException e) {
			throw new TaskException(e);
		}
				
		// The primary content receives the ROOT block, with its msgid property, only when
		// applyChanges returned a message ID; otherwise the task writes no output.
		if (null!=newMsgId){
			Block newBlock = BlockFactory.getInstance().newBlock();
			newBlock.setName("ROOT");
			newBlock.setOrCreateProperty("msgid", "String", newMsgId);
			context.setRootBlock(newBlock, output.getPrimaryContent(true));
		}
	}
	
	/**
	 * Builds the nesting vss, vpr, report_manipulations, report_manipulation, and places the
	 * method tag and one stb element under report_manipulation; each addChild opens an element
	 * below the one before it.
	 */
	private String getEditRSDeltaXML(RequestKeys keys) throws TaskException {
		XMLBuilder builder=new XMLBuilder();		
		builder.addChild("vss");
		builder.addChild("vpr");
		builder.addChild("report_manipulations");
		builder.addChild("report_manipulation");		
		builder.addValueTag("report_manipulation_method", 123);
		builder.addChild("stb");
		
		// did to tbid mapping
		int msgIndex = 0;
		String sourceTblID = srcTblTaskParam.getValue(keys);
				
		// For example, tp "1,3" with paid "A,B" and atid "C,D" gives two edits: create A to C,
		// then remove B to D.
		String[] paid = StringUtils.split(paidTaskParam.getValue(keys), ",");
		String[] atid = StringUtils.split(atidTaskParam.getValue(keys), ",");
		String[] ert = StringUtils.split(ertTaskParam.getValue(keys), ",");
		String[] type = StringUtils.split(typeTaskParam.getValue(keys), ",");
		String[] rstpStr  = StringUtils.split(rstpTaskParam.getValue(keys), ",");
				
		// The length check and the per-entry type check below both run before any relationship
		// element is written, so a single bad entry rejects the whole batch.
		if (paid.length != type.length || atid.length != type.length || ert.length  != type.length || rstpStr.length != type.length) {
			throw new TaskException("Invalid parameters");
		}
		for (int i=0; i<type.length; i++) {
			if (!type[i].equals("1") &&
				!type[i].equals("2") &&
				!type[i].equals("3") &&
				!type[i].equals("8001") ) {
				throw new TaskException("Invalid edit type");
			}
		}
		
		// The attribute is added while stb is still the open element and before any relationship
		// child is opened.
		builder.addAttribute("tbid", sourceTblID);
		int i;
		for (i=0; i<type.length; i++) {
			// flip order: remove the relationship and add it back with parent and child swapped
			if (type[i].equals("8001")) {
				// A flip writes two elements. The first removes paid to atid (tp 3). The second
				// creates the reverse link (tp 1) with the ert and relationship_type of the same
				// entry. For example, paid A and atid B gives a removal of A to B, then a creation
				// with parent B and child A.
				builder.addChild("relationship");
				builder.addAttribute("tp", 3);
				builder.addAttribute("paid", paid[i]);
				builder.addAttribute("atid", atid[i]);
				builder.closeElement();
                                builder.addChild("relationship");
                                builder.addAttribute("tp", 1);
                                builder.addAttribute("paid", atid[i]);
                                builder.addAttribute("atid", paid[i]);
				builder.addAttribute("ert", ert[i]);
				builder.addAttribute("relationship_type",rstpStr[i]);
				builder.addAttribute("status", 0);
				builder.closeElement();			
			}
			else {
				// For tp 1, 2 and 3 the value is passed through unchanged. Only tp 1 and 2 carry
				// ert, relationship_type and status 0, so for tp 3 the ert and rstp entries are
				// ignored but must still be present for the count check.
				builder.addChild("relationship");
				builder.addAttribute("tp", type[i]);
				builder.addAttribute("paid", paid[i]);
				builder.addAttribute("atid", atid[i]);
				if (type[i].equals("1")
					|| type[i].equals("2")){
				        builder.addAttribute("ert", ert[i]);
					builder.addAttribute("relationship_type",rstpStr[i]);
					builder.addAttribute("status", 0);
				}
				builder.closeElement();	
			}	
		}
		builder.closeElement(); // stb
		
		// After report_manipulation closes, report_manipulations is the open element, so the next
		// tag becomes a sibling of report_manipulation.
		builder.closeElement(); // report_manipulation
		
		builder.addValueTag("accept_sql_manipulation", 1);
		builder.closeAll();
		return builder.toString();
	}

}
