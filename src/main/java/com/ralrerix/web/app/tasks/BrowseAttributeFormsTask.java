/*
 * Lists the attributes on a report's template, together with each attribute's forms, as a block
 * tree annotated for XML output. processRequest validates the parameters, requires a session from
 * "sessionState", opens a new instance of the report named by reportId, and then calls
 * addAttributeForms for each template axis whose bit is set in contentType. All selected axes
 * append into one shared BlockList, which is exposed as the root's "attrs" property. Any exception
 * raised after the session check is rethrown as a TaskException that carries only the message.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.Enumeration;

public class BrowseAttributeFormsTask extends AbstractAppTask
{

    /**
     * <p>Block Constants for the browse form.</p>
     */
    
    /** For each attribute on the report. */
    private static final String BLK_ATTR = "Attribute";
    
    /** For each unique attribute form on that attribute. */
    private static final String BLK_ATTRFORM = "AttributeForm";
    
    /** Attribute or form's ID. */
    private static final String BLK_DID = "did";
    
    /** Form's name (or attribute's name in the case of BLK_ATTR */
    private static final String BLK_NAME = "n";    
    
    /** List of forms */
    private static final String BLK_FORMS = "fms";    

    /**
     * <p>Parameters defined on the form.</p>
     */
     
     
    /** Report ID */
    private static final String PARAM_NAME_REPORT_ID = "reportId";
    /**
     * Required GUID of the report whose template is inspected.
     */
    private TaskParameterMetadata reportIdParam;
    
    /** Content Type */        
    private static final String PARAM_NAME_POSITION = "contentType";
    /**
     * Bitmap that selects which template axes are scanned; it is read as an int in processRequest.
     */
    private TaskParameterMetadata contentTypeParam;
    
    
    /** Constructor. */
    
    public BrowseAttributeFormsTask()
    {
        super("This task gets the available attribute forms containing in a report");
        
        // The session is optional at the metadata level, but processRequest throws when no session
        // can be obtained.
        this.addSessionStateParam(false, null);
                
        reportIdParam = addParameterMetadata(
            PARAM_NAME_REPORT_ID, 
            "Specifies the id of the report. All the attribute forms defined in this report would be returned.",  
            true, 
            null, 
            "guid", 
            null);
            
        // Declared with the default 3, which has the row and column bits set and the page bit
        // clear.
        contentTypeParam =  addParameterMetadata (
            PARAM_NAME_POSITION, 
            "The position of attribute forms on report.See EnumDSSXMLAxesBitMap for details", 
            true, 
            Integer.valueOf(3), 
            "int", 
            null);                         
    }    

    public void processRequest (TaskRequestContext context, MarkupOutput output) throws TaskException
    {    
        BaseTaskRequestContext ctx = (BaseTaskRequestContext) context;
        RequestKeys rk = ctx.getRequestKeys();
        
        // Fails before any server work if a required parameter is missing.
        this.checkForRequiredParameters(rk);
        
        WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        
        try
        {
            WebReportSource source = session.getFactory().getReportSource();
            source.setExecutionFlags(524288);  
            
            // Only the template of the new report instance is used; the instance is not otherwise
            // kept.
            WebTemplate template = source.getNewInstance(reportIdParam.getValue(rk)).getTemplate();
            
            int contentType = contentTypeParam.getIntValue(rk);
            
            BlockFactory factory = BlockFactory.getInstance();
            Block root = factory.newBlock();
            // Marks the root so that it serializes as an element named "forms".
            root.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("forms");
            
            BlockList blkList = factory.newBlockList();
    
            // Attributes from the rows, then the columns, then the pages are appended to this
            // single list in that order.
            root.setOrCreateProperty("attrs", "List", blkList).getAnnotationGroups(true).getGroup("xml", true).addAnnotation("attrs");
            
            // axes bitmap: 1 = rows, 2 = columns, 4 = pages
            if ((contentType & 1) > 0)
            {
                addAttributeForms(blkList, template.getRows());
            }
            
            // Bits are tested independently; for example, contentType 5 has bits 1 and 4 set, so
            // rows and pages are listed and columns are skipped.
            if ((contentType & 2) > 0)
            {
                addAttributeForms(blkList, template.getColumns());
            }
            
            if ((contentType & 4) > 0)
            {
                addAttributeForms(blkList, template.getPages());
            }
                
                    
            // The root is only set after every selected axis has been processed, so a failure
            // part-way leaves no partial result.
            ctx.setRootBlock(root, output);
        }
        catch (Exception e)
        {
            // Only the message is kept; the exception type and the stack trace are lost.
            throw new TaskException(e.getMessage());
        }
    }
    
    /**
     * Walks the units of one axis and appends one Attribute block per attribute unit, each with
     * its own list of form blocks; units of any other type are skipped.
     */
    private void addAttributeForms(BlockList attrList, WebAxis axis) throws Exception
    {
        BlockFactory factory = BlockFactory.getInstance();
        
        Enumeration units = axis.elements();
        while (units.hasMoreElements())
        {
            WebTemplateUnit unit = (WebTemplateUnit)units.nextElement();
            // unit type 1 is an attribute
            if (1 == unit.getUnitType())
            {
                WebTemplateAttribute templateAttr = (WebTemplateAttribute)unit.getTarget();
                WebAttribute attribute = (WebAttribute)templateAttr.getAttributeInfo();
                Block attr = factory.newBlock(BLK_ATTR);
                // "did" takes the attribute's ID and "n" its display name, the same property names
                // that form blocks use below.
                attr.getProperty(BLK_DID).setValue(attribute.getID());
                attr.getProperty(BLK_NAME).setValue(attribute.getDisplayName());
    
                // Add to the collection
                attrList.add(attr);
    
                // Each attribute gets a fresh list of forms, stored under "fms", so forms are
                // never shared between attributes.
                BlockList formList = factory.newBlockList();
                attr.getProperty(BLK_FORMS).setValue(formList);
   
                WebAttributeForms forms = templateAttr.getForms();
                
                // Add the forms
                for (int i = 0; i < forms.size(); i++)
                {
                    Block form = factory.newBlock(BLK_ATTRFORM);
                    WebAttributeForm frm = forms.get(i);
                    form.getProperty(BLK_DID).setValue(frm.getID());
                    // Forms are labelled by their use name, while attributes use their display
                    // name.
                    form.getProperty(BLK_NAME).setValue(frm.getUseName());
                    
                    formList.add(form);
                }
            }
        }
    }
}
