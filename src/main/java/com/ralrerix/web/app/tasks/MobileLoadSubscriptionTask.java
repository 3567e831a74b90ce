/*
 * Loads an existing subscription for a mobile client and writes it as XML. processRequest checks
 * the required parameters and the session, runs the inherited key and bean preparation, then loads
 * the subscription named by subscriptionId in the given editMode and collects it. A prompts
 * container bean is then built over the subscription's prompts bean with the PromptMobileStyle
 * transform. The output wraps three parts in one subscriptionInstance element: a subscriptionInfo
 * element, the container's rendering inside pcb, and the subscription bean's own rendering.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.beans.PromptsContainerBean;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.PromptsBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.SubscriptionBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.transform.WebTransformException;

/**
 * Loads an existing subscription by ID and writes its information,
 * its prompts and the subscription content as XML.
 */
public class MobileLoadSubscriptionTask extends AbstractMobileSubscriptionTask {	
	
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
	throws TaskException {
		// The cast assumes the task runs with a BeanTaskRequestContext.
		BeanTaskRequestContext myContext = (BeanTaskRequestContext) context;
		RequestKeys requestKeys = myContext.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession sessionInfo = myContext.getWebIServerSession("sessionState", null);
		// Without a session, no bean work is done.
		if (sessionInfo == null) {
			throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
		}
		prepareRequestKeys(myContext);
		prepareBean(myContext);

		SubscriptionBean subscriptionBean = (SubscriptionBean)
			myContext.getWebBean();
		String subscriptionID = requestKeys.getValue("subscriptionId");
		subscriptionBean.setSessionInfo(context.getWebIServerSession("sessionState", null));
		int editMode = -1;
		String editModeStr = requestKeys.getValue("editMode");
		// editMode is parsed outside the try block, so a non-numeric value leaves as a
		// NumberFormatException rather than a task exception.
		editMode = Integer.parseInt(editModeStr);

		WebSubscription subscription = null;

		try {
			// The ID and mode are set first; reprompt and then collectData work on the
			// subscription they select.
			subscriptionBean.setSubscriptionID(subscriptionID, editMode);

			if (editMode == 1) {
				// edit mode 1 asks for the prompts again
				subscriptionBean.reprompt();
			}
			subscriptionBean.collectData();
			subscription = subscriptionBean.getSubscription();
		}
		catch (WebBeanException wbe) {
			// One error code becomes a malformed-request error with a localized message, the same
			// mapping the delete task uses; any other code becomes an internal error.
			if (wbe.getErrorCode() == -2147216374) {
				throw new TaskRequestMalformedException(ErrorMsgLib.getAndFormatString(sessionInfo.getDisplayLocale(), -2147204983));
			}
			else {
				throw new TaskInternalException(wbe);
			}
		}

		// The container bean is made by name through the bean factory.
		PromptsContainerBean promptContainer = (PromptsContainerBean)
		BeanFactory.getInstance().newBean("PromptsContainerBean");

		PromptsBean promptsBean = subscriptionBean.getPromptsBean();

		promptContainer.setMobile(true);
		try {
			// Existing transforms are cleared, so the mobile prompt style is the only transform
			// added here before init and collectData run.
			promptContainer.clearTransforms();
			promptContainer.setUseWebBlocks(true);
			promptContainer.setBeanContext(myContext.getAppContext());
			promptContainer.addTransformByStyle("PromptMobileStyle");
			promptContainer.setMobile(true);
			promptContainer.init(promptsBean);
			promptContainer.collectData();
			MarkupOutput primaryContent = taskOutput.getPrimaryContent(true);
			// The output is built by appending raw strings in order, so each opening tag here is
			// matched by an append further down.
			primaryContent.append("<subscriptionInstance>");
			XMLBuilder xmlBuilder = new XMLBuilder();
			xmlBuilder.addChild("subscriptionInfo");
			xmlBuilder.addAttribute("sid", subscriptionID);
			xmlBuilder.addAttribute("sn", subscription.getName());
			xmlBuilder.addAttribute("tid", subscription.getSubscriptionTrigger().getID());
			xmlBuilder.addAttribute("tname", subscription.getSubscriptionTrigger().getDisplayName());
			// Boolean values are written as 1 or 0.
			xmlBuilder.addAttribute("isPersonalized", subscription.isPersonalized() == true ? "1" : "0");
			// isOwnedByUser is 1 when the owner's ID equals the session user's ID.
			xmlBuilder.addAttribute("isOwnedByUser", subscription.getOwner().getID().equals(sessionInfo.getUserInfo().getID()) == true ? "1" : "0");
			xmlBuilder.addAttribute("changeableMask", subscription.getRecipients().getChangeableMask());
			// closeAll closes the subscriptionInfo element before its buffer is appended.
			xmlBuilder.closeAll();
			primaryContent.append(xmlBuilder.getBuffer().toString());
			primaryContent.append("<pcb>");
			primaryContent.append(promptContainer.transform());
			primaryContent.append("</pcb>");
			// The subscription bean renders with the simple subscription transform added just
			// before the call.
			subscriptionBean.addTransform(new AbstractMobileSubscriptionTask.SimpleSubscriptionTransform());
			primaryContent.append(subscriptionBean.transform());
			primaryContent.append("</subscriptionInstance>");
		}
		catch (WebBeanException wbe) {
			// Bean, transform and object failures during rendering all become internal errors.
			throw new TaskInternalException(wbe);
		} catch (WebTransformException wte) {
			throw new TaskInternalException(wte);
		} catch (TransformDoesNotExistException tnee) {
			throw new TaskInternalException(tnee);
		} catch (WebObjectsException woe) {
			throw new TaskInternalException(woe);
		}
	}
}
