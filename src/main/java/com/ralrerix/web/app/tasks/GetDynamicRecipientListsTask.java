/*
 * Lists the dynamic recipient lists available to the session's user, one page at a time.
 * doProcessRequest sets the page start and size on the contacts source and restricts it to dynamic
 * recipient lists. It returns a root block whose ctl list holds one block per list with its ID and
 * name, plus its project and content where those are mapped.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionContacts;
import com.ralrerix.web.objects.WebSubscriptionDynamicRecipientList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class GetDynamicRecipientListsTask extends AbstractDynamicRecipientListsTask {

	/** Constants representing Task Parameter names. */
	private static final String PARAM_NAME_DRLSTART = "start";
    private static final String PARAM_NAME_DRLSIZE = "size";

    /**
     * Field initializers run after the superclass constructor, so these parameters are registered
     * after any the superclass adds. start defaults to 0 and size to -1, and both are handed to
     * the contacts source unchanged.
     */
    private TaskParameterMetadata startParam = addParameterMetadata(PARAM_NAME_DRLSTART,
            "The start of the list", false,
            Integer.valueOf(0), "int", null);
    private TaskParameterMetadata sizeParam = addParameterMetadata(PARAM_NAME_DRLSIZE,
            "The size of the list", false,
            Integer.valueOf(-1), "int", null);

	/**
	 * constructor
	 */
	public GetDynamicRecipientListsTask() {
		super("This task get the available dynamic recipient lists for the current user");
	}

	@Override
	protected Block doProcessRequest(RequestKeys keys, WebIServerSession session) throws WebObjectsException, TaskException {
		WebContactsSource contactsSource = getContactsSource(session);
		
		contactsSource.setBlockBegin(startParam.getIntValue(keys));
        contactsSource.setBlockCount(sizeParam.getIntValue(keys));
		// 32 selects dynamic recipient list contacts
		contactsSource.setContactTypesFilter(32);
		
		WebSubscriptionContacts contacts = contactsSource.getContacts();
		try{
			BlockFactory bf = BlockFactory.getInstance();
			Block root = bf.newBlock();
			// The xml annotation group names the root element drls, and the next step marks the
			// ctl property as a list in the same way.
			root.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("drls");
			BlockList drllist = bf.newBlockList();
			root.setOrCreateProperty("ctl", "List", drllist).getAnnotationGroups(true).getGroup("xml", true).addAnnotation("list");
			for(int i=0;i<contacts.size();i++){
				Block drlBlock = bf.newBlock("DynamicRecipientList");
				// The cast relies on the type filter set above, so every contact returned is a
				// dynamic recipient list.
				WebSubscriptionDynamicRecipientList drl = (WebSubscriptionDynamicRecipientList)contacts.get(i);
				drlBlock.getProperty("did").setValue(drl.getID());
				drlBlock.getProperty("n").setValue(drl.getName());
				// Project and content are optional here, so a list without a mapping keeps pid,
				// pn, cntid and cntn unset.
				if(drl.getMappingProject()!=null){
					drlBlock.getProperty("pid").setValue(drl.getMappingProject().getID());
					drlBlock.getProperty("pn").setValue(drl.getMappingProject().getName());
				}
				if(drl.getMappingContent()!=null){
					drlBlock.getProperty("cntid").setValue(drl.getMappingContent().getID());
					drlBlock.getProperty("cntn").setValue(drl.getMappingContent().getName());
				}
				drllist.add(drlBlock);
			}
			
			return root;
		}catch(Exception e){
			throw new WebObjectsException(e);
		}
	}

}
