/*
 * Builds a delta XML from the request and applies it to the report instance named by the msgid
 * parameter, then returns the resulting message ID to the caller. The constructor registers the
 * parameters. processRequest checks them, gets the report manipulator from the session's report
 * source, sets fixed flags and sends the XML built by getEditSourceTableDeltaXML. That XML always
 * holds one manipulation carrying the source table ID. It holds a second, automap manipulation
 * only when the automap parameter is non-empty.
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
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Task that cancels a refine stage, optionally followed by an automap of the source table.
 */
public class DICancelRefineStage extends AbstractAppTask
{
   private static final String TASK_DESC = "task to cancel refine stage";

   // Scope: Discovery identity
   private static final String PARAM_MESSAGE_ID = "msgid";
   private static final String PARAM_SOURCE_TABLE_ID = "did";

   // Scope: Schema Refine
   private static final String PARAM_AUTOMAP_FLAG = "automap";
   private static final String PARAM_DBROLE_ID = "dbr";
   
   /**
    * Required guid naming the report instance whose manipulator receives the delta.
    */
   protected TaskParameterMetadata msgIdTaskParam;
   /**
    * Required guid written as the tbid attribute in both manipulations of the delta.
    */
   protected TaskParameterMetadata srcTblTaskParam;
   
   /**
    * Optional and tested only for emptiness, so its content never matters.
    */
   protected TaskParameterMetadata automapFlagTaskParam;
   protected TaskParameterMetadata dbroleIDTaskParam;

   /**
    * msgid and did pass true as the third argument of addParameterMetadata, automap and dbr pass
    * false; the check in processRequest works from this metadata.
    */
   public DICancelRefineStage(String desc)
   {
      super(desc);
      this.addSessionStateParam(false, (String) null);
      
      this.msgIdTaskParam = this.addParameterMetadata(PARAM_MESSAGE_ID, "msgid",
            true, null, "guid", null);
      this.srcTblTaskParam = this.addParameterMetadata("did", "source table id",
            true, null, "guid", null);
      
      // automap stuff
      this.automapFlagTaskParam = this.addParameterMetadata(PARAM_AUTOMAP_FLAG,
            "whether to perform automap", false, null, "string", null);
      this.dbroleIDTaskParam = this.addParameterMetadata(PARAM_DBROLE_ID,
            "database role id", false, null, "guid", null);
   }
   
   public DICancelRefineStage()
   {
      this(TASK_DESC);
   }
   

   @Override
   public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException
   {
      RequestKeys rqKeys = ctx.getRequestKeys();
      // Runs before any parameter value is read, so a request that fails the check builds no XML.
      checkForRequiredParameters(rqKeys);

      WebIServerSession webIServerSession = ctx.getWebIServerSession("sessionState", null);
      
      String msgID = this.msgIdTaskParam.getValue(rqKeys);
      
      WebReportSource source = webIServerSession.getFactory().getReportSource();

      String xml = null;
      String upperEdges = null;
      Object[] sqlMani = null;
      Object[] userProps = null;

      String waitingMsgID = null;
      try
      {
         WebReportManipulation manip =
               source.getInstance(msgID).getReportManipulator();

         // combined execution and result flags
         manip.setExecutionFlags(17301504);
         manip.setResultFlags(1234833824);

         waitingMsgID = manip.applyChanges(this.getEditSourceTableDeltaXML(rqKeys)).getMessageID();
      }
      catch (WebObjectsException e)
      {
         // Object-layer failures become TaskInternalException, while validation failures below
         // become a plain TaskException.
         throw new TaskInternalException(e);
      }
      catch (WebReportValidationException e)
      {
         throw new TaskException(e);
      }

      // When applyChanges yields no message ID, no root block is set and the task writes no
      // content.
      if (waitingMsgID != null)
      {
         Block rootBlk = BlockFactory.getInstance().newBlock();
         rootBlk.setName("ROOT");
         // The ROOT block carries the new message ID as a String property named msgid.
         rootBlk.setOrCreateProperty("msgid", "String", waitingMsgID);

         ctx.setRootBlock(rootBlk, output.getPrimaryContent(true));
      }
   }

   private String getEditSourceTableDeltaXML(RequestKeys rqKeys)
   {
      XMLBuilder xml = new XMLBuilder();
      String srcTblID = this.srcTblTaskParam.getValue(rqKeys);

      // automap stuff
      String isAutomap = this.automapFlagTaskParam.getValue(rqKeys);
      String databaseRoleID = this.dbroleIDTaskParam.getValue(rqKeys); // can be null
      
      // Each addChild opens an element that stays open until closeElement, so these four calls
      // nest vss, vpr, report_manipulations and report_manipulation in that order.
      xml.addChild("vss");
         xml.addChild("vpr");
         xml.addChild("report_manipulations");
         xml.addChild("report_manipulation");
         xml.addValueTag("report_manipulation_method", 147);
         {
            // Set source table
            xml.addChild("rimp");
            xml.addAttribute("tbid", srcTblID);
            xml.closeElement(); // rimp

         } xml.closeElement(); // report_manipulation
         
         // StringUtils.isEmpty is the only test, so automap=false still adds the automap
         // manipulation, while a missing or empty value skips it.
         if (!StringUtils.isEmpty(isAutomap))
         {
            xml.addChild("report_manipulation");
            xml.addValueTag("report_manipulation_method", 118);
            xml.addChild("idc");
            xml.addAttribute("fg", 16);
            xml.addAttribute("tbid", srcTblID);
            xml.addChild("url");
            xml.addValueTag("dbrid", databaseRoleID);
            xml.addValueTag("sheet_index", 0);
            xml.closeElement(); //url
            xml.closeElement(); //idc
            xml.closeElement(); //report_manipulation
         }
      // Both report_manipulation elements are already closed here, so this tag becomes their
      // sibling inside report_manipulations, and closeAll then closes report_manipulations, vpr
      // and vss.
      xml.addValueTag("accept_sql_manipulation", 1);
      // close all
      xml.closeAll();

      return xml.toString();
   }
}
