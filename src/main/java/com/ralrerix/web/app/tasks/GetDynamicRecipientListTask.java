package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionDynamicRecipientList;
import com.ralrerix.web.tasks.TaskException;

/**
 * This task will get the requested dynamic recipient list object
 */
public class GetDynamicRecipientListTask extends AbstractDynamicRecipientListsTask {

	/**
	 * Constructor
	 */
	public GetDynamicRecipientListTask() {
		super("This task get the requested Dynamic Recipient List Object");

		addObjectIDParam(true, null);
	}

	@Override
	protected Block doProcessRequest(RequestKeys keys, WebIServerSession session) throws WebObjectsException, TaskException {
		WebContactsSource contactsSource = getContactsSource(session);

		// 32 selects dynamic recipient list contacts
		WebSubscriptionDynamicRecipientList dynamicRecipientList = (WebSubscriptionDynamicRecipientList) contactsSource.getContact(objectIDParam.getValue(keys),
				32);
		// Populating loads the full definition; the mapping getters below read that loaded state.
		dynamicRecipientList.populate();

		BlockFactory bf = BlockFactory.getInstance();
		try {
			Block drlBlock = bf.newBlock("DynamicRecipientList");
			drlBlock.getProperty("did").setValue(dynamicRecipientList.getID());
			drlBlock.getProperty("n").setValue(dynamicRecipientList.getName());
			// The mapping project and content are not checked for null here, unlike in the list
			// task; a null throws and is rethrown as a WebObjectsException.
			drlBlock.getProperty("pid").setValue(dynamicRecipientList.getMappingProject().getID());
			drlBlock.getProperty("pn").setValue(dynamicRecipientList.getMappingProject().getName());
			drlBlock.getProperty("cntid").setValue(dynamicRecipientList.getMappingContent().getID());
			drlBlock.getProperty("cntn").setValue(dynamicRecipientList.getMappingContent().getName());
			drlBlock.getProperty("dmf").setValue(buildMappingFields(bf, dynamicRecipientList));

			return drlBlock;
		} catch (Exception e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Builds the block holding the mapping fields of the list.
	 * 
	 * @param bf
	 *            The block factory
	 * @param dynamicRecipientList
	 *            the dynamic recipient list being processed
	 * @return a block as defined by the DynamicRecipientListMapping block schema
	 * @throws Exception
	 *             if a block or property cannot be created
	 */
	private Block buildMappingFields(BlockFactory bf, WebSubscriptionDynamicRecipientList dynamicRecipientList) throws Exception {
		Block mappingBlock = bf.newBlock("DynamicRecipientListMapping");
		mappingBlock.getProperty("phyaddr").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingPhysicalAddress()));
		mappingBlock.getProperty("dev").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingDevice()));
		mappingBlock.getProperty("uid").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingLinkedUser()));
		mappingBlock.getProperty("nd").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingNotificationDevice()));
		mappingBlock.getProperty("na").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingNotificationAddress()));
		mappingBlock.getProperty("rn").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingRecipientName()));
		mappingBlock.getProperty("pa").setValue(buildMappingFieldBlock(dynamicRecipientList.getMappingPersonalization()));

		return mappingBlock;
	}

	/**
	 * Populates the mapping field block and returns the populated block
	 * 
	 * @param mf
	 *            The mapping field that will be used to populate the block
	 * @return A Block with the attribute and form ids, or null if there is no mapping field
	 */
	private Block buildMappingFieldBlock(WebSubscriptionDynamicRecipientList.MappingField mf) {
		// A missing mapping field yields null rather than an empty block, so callers can tell
		// unset fields apart.
		if (mf == null) {
			return null;
		} else {
			Block mappingField = BlockFactory.getInstance().newBlock();
			mappingField.setOrCreateProperty("attr_id", "String", mf.getAttributeId());
			mappingField.setOrCreateProperty("form_id", "String", mf.getAttributeFormId());
			return mappingField;
		}
	}

}
