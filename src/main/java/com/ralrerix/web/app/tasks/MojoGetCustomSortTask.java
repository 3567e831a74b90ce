/*
 * Builds a JSON block listing an attribute's elements, together with its derived elements, for
 * either a report or a document. processRequest chooses the path: a non-empty data set ID goes to
 * getDocElements, and anything else goes to getReportElements. The report path reads the
 * attribute's elements on the report instance, marks those covered by derived elements, and
 * records whether derived and sort elements exist. The document path reads the derived elements
 * from the view instance of a grid/graph unit. If there are any, addDEs expands them; otherwise
 * the data set's plain elements are listed. Both paths load the attribute by object ID and write
 * one block to the primary content.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.EnumDerivedElementType;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElement;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class MojoGetCustomSortTask extends AbstractAppTask
{
	/**
	 * Passed as the source class name to every log call in processRequest.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MojoGetNDETask";
	
	private TaskParameterMetadata objTypeParam;
	
	/**
	 * Optional, and read only on the document path, where it names the grid/graph unit whose view
	 * instance supplies the derived elements.
	 */
	private TaskParameterMetadata unitKeyParam;
	/**
	 * Optional data set ID; a non-empty value sends the request down the document path.
	 */
	private TaskParameterMetadata dsIdParam;
	
    /**
     * Registers the request parameters: session state is optional, while message ID and object ID
     * are required.
     */
    public MojoGetCustomSortTask()
    {
        super("This task gets the document views for a RW document.");
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
        addObjectIDParam(true, null);
        objTypeParam = addParameterMetadata(
                "objectType", 
                "The object type.", 
                true, 
                Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
        unitKeyParam = addParameterMetadata("uKey", "The unit key.", false, null);
        dsIdParam = addParameterMetadata("dsId", "The data set ID.", false, null);
    }
    
    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput resp) throws TaskException
    {
        try
        {
        	// Get the RequestKeys from the ctx.
        	RequestKeys req = ctx.getRequestKeys();
                    
            // Set before either path runs, so the content type is fixed before any block is
            // written.
            ctx.setContentType("JSON");
            
            String dsId = dsIdParam.getValue(req);
            
            // A null or empty data set ID goes to the report path.
            if(StringUtils.isNotEmpty(dsId))
            {
            	getDocElements(ctx, resp, req, dsId);
            }
            else
            {
            	getReportElements(ctx, resp, req);
            }
        }
        catch (WebObjectsException e)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "Internal error.", e);
            throw new TaskInternalException(e);
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "Internal error.", e);
            throw new TaskInternalException(0, e.getMessage());
        }
    }
    
    /**
     * Lists the attribute's elements as they appear on the report instance identified by the
     * message ID, marking each one that a derived element covers.
     */
    private void getReportElements(TaskRequestContext ctx, TaskOutput resp, RequestKeys req)
	    throws TaskException, TaskRequestMalformedException, WebObjectsException
    {
    	Block jsonBlock = BlockFactory.getInstance().newBlock();
    	
    	WebIServerSession session = getSession(ctx);
    	
    	String msgId = msgIDParam.getValue(req);
        String objectId = objectIDParam.getValue(req);
        
    	// Looks the object up as an attribute type and casts it, so the object ID must identify an
    	// attribute.
    	WebAttribute attribute = (WebAttribute) session.getFactory()
                .getObjectSource().getObject(objectId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
    	
    	WebElementSource es = attribute.getElementSource();
        
		// Elements of the attribute on the report instance identified by the message ID.
		es.changeType(2, msgId);
        
		// The flags are set after changeType and before getElements, so the fetch uses them.
		es.setFlags(8);
		
		WebElements elements = es.getElements();
		
		// Get all Derived elements
		WebDerivedElements des = getDes(jsonBlock, session, msgId, attribute);
		
        // Add the elements to the block list
		BlockList es1 = jsonBlock.putNewList("es");
		
		// When des is null, no element gets an isDe mark.
		addElements(es1, elements, des);
        
        resp.getPrimaryContent(true).addBlock(jsonBlock);
    }
    
    /**
     * Reads the attribute's derived elements from the report instance and classifies them into the
     * block. A TYPE_OTHERS element sets allOthersId, a sort-usage element sets hasSorts, and any
     * other element sets hasDes. If the collection is null, nothing is written and null is
     * returned.
     */
    private WebDerivedElements getDes(Block jsonBlock, WebIServerSession session,
    	    String msgId, WebAttribute attribute) throws WebObjectsException
    {
    	
    	WebReportSource reportSource = session.getFactory().getReportSource();

        WebReportInstance gridInstance = reportSource.getInstance(msgId);
        
        WebDerivedElements webDes =  gridInstance.getDerivedElements(attribute);
        
        if(webDes != null)
        {
        	boolean hasDes = false;
        	boolean hasSorts = false;
        	
        	boolean e = false;
        	
        	// Look for the all-others element, sorts and other derived elements
        	int len = webDes.size();
        	
        	// Stops as soon as all three kinds have been seen. For example, with an others element
        	// at index 0, a sort at 1 and a plain derived element at 2, the loop ends after i = 2
        	// and never reads later entries.
        	for(int i = 0; i < len && (!hasDes || !hasSorts || !e); i++)
            {
        		WebDerivedElement de = webDes.get(i);
        		
        		if(de.getElementType() == EnumDerivedElementType.TYPE_OTHERS)
        		{
        			jsonBlock.put("allOthersId", de.getID());
        			
        			e = true;
        			continue;
        		}
        		
        		// A sort-usage element counts only toward hasSorts and never toward hasDes,
        		// because of the continue.
        		if(de.getUsage() == WebDerivedElement.USAGE_SORT)
        		{
        			hasSorts = true;
        			continue;
        		}
        		
        		hasDes = true;
            }
        	
        	// Both flags are written only when the collection is non-null, and each is false when
        	// no element of that kind was found.
        	jsonBlock.put("hasDes", hasDes);
        	jsonBlock.put("hasSorts", hasSorts);
        }
        
        return webDes;
    }
    
    /**
     * Handles the document path: it finds the unit by unit key in the document instance and takes
     * the attribute's derived elements from that unit's view instance.
     */
    protected void getDocElements(TaskRequestContext ctx, TaskOutput resp, RequestKeys req, String dsId)
	    throws TaskException, TaskRequestMalformedException, WebObjectsException
    {
    	Block jsonBlock = BlockFactory.getInstance().newBlock();
    	
    	WebIServerSession session = getSession(ctx);
    	
    	String msgId = msgIDParam.getValue(req);
        String objectId = objectIDParam.getValue(req);
        String unitKey = unitKeyParam.getValue(req);
        
    	WebAttribute attribute = (WebAttribute) session.getFactory()
                .getObjectSource().getObject(objectId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
    	
    	RWSource rwSrc = session.getFactory().getRWSource();
        RWInstance rwInstance = rwSrc.getInstance(msgId);
        
    	// The cast requires the unit found by the unit key to be a grid/graph.
    	WebDerivedElements des = ((RWGridGraphDef) rwInstance.getDefinition().findUnit(unitKey))
    			.getViewInstance().getDerivedElements(attribute);
    	
    	// A null or empty derived-element collection falls through to the plain element list of
    	// the data set.
    	if(des != null && des.size() > 0)
    	{
    		jsonBlock.put("hasVis", des.hasVisibleList());
    		
    		addDEs(jsonBlock, des, ctx);
    	}
    	else
    	{
    		WebElementSource es = attribute.getElementSource();

    		// Elements of the attribute within the given data set of the document.
    		es.changeType(3, msgId, dsId);

    		WebElements elements = es.getElements();

    		// Add the elements to the block list
    		BlockList es1 = jsonBlock.putNewList("es");

    		// Passing null means no element is marked as derived here.
    		addElements(es1, elements, null);
    	}
        
        resp.getPrimaryContent(true).addBlock(jsonBlock);
    }

	/**
	 * Returns the request's session or throws a malformed-request exception, so callers can use
	 * the result without a null check.
	 */
	private WebIServerSession getSession(TaskRequestContext ctx) throws TaskException, TaskRequestMalformedException
    {
    	WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
        
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
        }
        
        return session;
    }
	
	/**
	 * Writes one block per element with the name, element ID, level and has-children flag. isDe is
	 * added only when the derived collection contains the element's ID; false is never written.
	 */
	private void addElements(BlockList list, WebElements elements, WebDerivedElements des)
    {
        // Add the elements to the block list
        for (int i = 0, len = elements.size(); i < len; i++)
        {
            WebElement we = elements.get(i);

            Block newBlock = list.addNewBlock();
            newBlock.put("n", we.getDisplayName());
            newBlock.put("v", we.getElementID());

            newBlock.put("lvl", we.getLevel());
            newBlock.put("hcd", we.hasChildren());
            
            if(des != null && des.contains(we.getID()))
            {
            	newBlock.put("isDe", true);
            }
        }
    }
	
	/**
	 * Expands the derived elements into a single "es" list, in collection order. The others
	 * element contributes the attribute's full element list from the report instance. Each sort
	 * element contributes its list node's elements and records its ID under oldSorts. Every other
	 * derived element contributes one block with isDe set to true.
	 */
	private void addDEs(Block block, WebDerivedElements des, TaskRequestContext ctx)
		    throws WebObjectsException, IllegalArgumentException, TaskRequestMalformedException, TaskException
	{
		BlockList es1 = block.putNewList("es");
		
		Block oldSortsBlock = block.putNewBlock("oldSorts");
		
    	boolean hasDes = false;
    	
    	// Look for the all-others element, sorts and other derived elements
    	int len = des.size();
    	
    	for(int i = 0; i < len; i++)
        {
    		WebDerivedElement de = des.get(i);
    		
    		if(de.getElementType() == EnumDerivedElementType.TYPE_OTHERS)
    		{
    			block.put("allOthersId", de.getID());
    			
    			// Session, message ID and object ID are read again from the context, because only
    			// the context is passed in.
    			WebIServerSession session = getSession(ctx);

    		    RequestKeys req = ctx.getRequestKeys();
    		    String msgId = msgIDParam.getValue(req);
    		    String objectId = objectIDParam.getValue(req);

    		    WebAttribute attribute = (WebAttribute) session.getFactory()
    		            .getObjectSource().getObject(objectId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);

    		    WebReportSource reportSource = session.getFactory().getReportSource();

    		    reportSource.getInstance(msgId);

    		    WebElementSource es = attribute.getElementSource();
    		    
    		    // Elements of the attribute on the report instance identified by the message ID.
    		    es.changeType(2, msgId);
    		    es.setFlags(6);

    		    WebElements elements = es.getElements();

    			addElements(es1, elements, null);
    			
    			continue;
    		}
    		
    		if(de.getUsage() == WebDerivedElement.USAGE_SORT)
    		{
    			// The value is empty; only the key, which is the sort element's ID, carries
    			// information.
    			oldSortsBlock.put(de.getID(), "");
    			addElements(es1, de.getListNode().getElements(), null);
    			
    			continue;
    		}
    		
    		hasDes = true;
    		
    		Block newBlock = es1.addNewBlock();
            newBlock.put("isDe", true);
            newBlock.put("n", de.getDisplayName());
            newBlock.put("v", de.getID());
        }
    	
    	// True only when at least one element was neither the others element nor a sort.
    	block.put("hasDes", hasDes);
	}
}
