/*
 * Checks whether a prompt, identified by objectID, would supply objects that can all go on a
 * template without mixing metrics with other kinds. processRequest loads and populates the prompt
 * from the I-Server session. It then reads candidate types from its search restriction or, if
 * there is none, from its suggested-answers folder, and tests each type with isValidObjectType.
 * The verdict goes into the Boolean property "v" of a new root block, and a prompt with neither
 * source, or a search with no types, yields false.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * Validates if the given prompt would return not mixed type data.
 * @see ValidatePromptForTemplateTask#processRequest(TaskRequestContext, MarkupOutput).
 * Returns a block with a boolean property "v", <b>True</b> if the prompt would return an object that can be added to the template.
 */
public class ValidatePromptForTemplateTask extends AbstractAppTask
{
	/**
	 * Registers objectID as a required parameter of type guid, which fills the field
	 * processRequest reads the prompt ID from.
	 */
	public ValidatePromptForTemplateTask()
	{
		super(TASK_DESC);

		// add task parameters
        objectIDParam = addParameterMetadata("objectID", PARAM_DESC_OBJECT_ID, true, null, "guid", null);
	}

    public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException
    {
        RequestKeys rk = context.getRequestKeys();
        checkForRequiredParameters(rk);
        // isValid starts true and is only ever cleared; the two flags record whether a metric and
        // a non-metric type have been seen so far within the one source being scanned.
        boolean isValid = true;
        boolean hasType4 = false;
        boolean hasOtherThanType4 = false;
        WebIServerSession sessionState = context.getWebIServerSession("sessionState",
                null);

        // Without a session there is no object source to load the prompt from, so the request is
        // reported as malformed.
        if (sessionState == null)
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");

        // Get prompt object
        String promptID = objectIDParam.getValue(rk);
        try		{
            WebPrompt webPrompt = (WebPrompt)sessionState.getFactory().getObjectSource().getObject(promptID, EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects);

            // Populate prompt
            webPrompt.setFlags(3);
            webPrompt.populate();

            WebObjectsPrompt prompt = (WebObjectsPrompt) webPrompt;

            // A search restriction takes precedence, and suggested answers are consulted only when
            // it is null.
            if (prompt.getSearchRestriction() != null)
            {
                WebSearch webSearch = prompt.getSearchRestriction();

                // An embedded search is read as it is, while a standalone one is populated first,
                // as the prompt was, before its types are read.
                if (!webSearch.isEmbedded())
                {
                        webSearch.setFlags(3);
                        webSearch.populate();
                }

                SimpleList types = webSearch.types();
                if (types.size() == 0)
                    isValid = false;
                for (int j = 0; j < types.size(); j++)
                {
                    // Search types carry no subtype, so 0 is passed to isValidObjectType below.
                    int type = ((Integer) types.item(j)).intValue();

                    if (type == EnumDSSXMLObjectTypes.DssXmlTypeMetric)
                        hasType4 = true;
                    else
                        hasOtherThanType4 = true;

                    // Stops at the first unsupported type or as soon as both flags are set. For
                    // example, types [metric, attribute] set hasType4 on the first step and
                    // hasOtherThanType4 on the second, so the loop ends with false.
                    if (!isValidObjectType(type, 0) || (hasType4 && hasOtherThanType4))
                    {
                        isValid = false;
                        break;
                    }
                }
            }
            else if (prompt.getSuggestedAnswers(false) != null)
            {
                WebFolder folder = prompt.getSuggestedAnswers(false);
                for (int j = 0, size = folder.size(); j < size; j++)
                {
                    WebObjectInfo objectInfo = folder.get(j);
                    int type = objectInfo.getType();
                    // Unlike the search branch, real subtypes are available here, which lets a
                    // filter pass when it is a custom group.
                    int subType = objectInfo.getSubType();
                    if (type == EnumDSSXMLObjectTypes.DssXmlTypeMetric)
                        hasType4 = true;
                    else
                        hasOtherThanType4 = true;

                    if (!isValidObjectType(type, subType) || (hasType4 && hasOtherThanType4))
                    {
                        isValid = false;
                        break;
                    }
                }
            }
            else
                isValid = false;
        } catch (WebObjectsException e) {
            // Both failures become a TaskException carrying only the original message, and no
            // verdict block is written.
            throw new TaskException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new TaskException(e.getMessage());
        }

        Block webPageBlock = BlockFactory.getInstance().newBlock();
        webPageBlock.setOrCreateProperty ("v", "Boolean", isValid);
        context.setRootBlock(webPageBlock, output);
    }

	/**
	 * Returns if the object is a valid one to be added to the template.
	 * @param type object type
	 * @param subType object subType
	 * @return true if the object is a valid one to be added to the template.
	 */
	private boolean isValidObjectType(int type, int subType)
	{
		// Accepts a fixed set of types by value. Filters are the one case that also depends on the
		// subtype, and any type outside this set makes the whole prompt invalid.
		return type == EnumDSSXMLObjectTypes.DssXmlTypeAttribute
		|| type == EnumDSSXMLObjectTypes.DssXmlTypeMetric
        || type == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation
        || (type == EnumDSSXMLObjectTypes.DssXmlTypeFilter && subType == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup)
        || type == EnumDSSXMLObjectTypes.DssXmlTypeDimension
        || type == 3072
        || type == 1024
        || type == 1027
        || type == 1028
        || type == 257
        || type == 12032
        || type == 3587 || type == 3585
        ;
	}

	// Parameter descriptions
	protected static final String PARAM_DESC_OBJECT_ID = "This parameter specifies DSS ID of the object.";

	private static final String TASK_DESC = "This task validates if a prompt would return an object that can be added to the template ";

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.ValidatePromptForTemplateTask";
}
