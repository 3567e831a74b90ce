package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.beans.PromptsContainerBean;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.PromptsBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.SubscriptionBean;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.EnumWebSubscriptionContentTypes;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionContent;
import com.ralrerix.web.objects.WebSubscriptionContentDocument;
import com.ralrerix.web.objects.WebSubscriptionContentReport;
import com.ralrerix.web.objects.WebSubscriptionRecipient;
import com.ralrerix.web.objects.WebSubscriptionRecipientList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Transform;

/**
 * It provides common mechanisms for various mobile subscription tasks.
 * 
 */
public class AbstractMobileSubscriptionTask extends BeanTask {
    /**
     * This method prepares the overall xml structure that is consumed by the mobile client.
     * This structure includes the subscription ID, project ID, etc.
     * 
     * @param bean
     * @param out
     * @param reqCntx
     * @throws MSTRCheckedException
     * @throws TaskException
     */
    protected void prepareSubscriptionXML(SubscriptionBean bean, TaskOutput out, BeanTaskRequestContext reqCntx) throws MSTRCheckedException, TaskException {

        // Get subscription object
        WebSubscription fullSubscription = null;
        String parentSubId = null;
        String currentSubId = null;
        {
            // Get tiny subscription object from bean
            WebSubscription tinySubscription = bean.getSubscription();

            // Get full subscription object (1018 - subscription object type)
            fullSubscription = (WebSubscription) reqCntx.getWebIServerSession("sessionState", null).getFactory().getSubscriptionsSource()
                    .getObject(tinySubscription.getID(), EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION, true);

            // The tiny object from the bean lacks recipients and content, so it is populated
            // before the type, recipient list or content is read below.
            fullSubscription.populate();
            parentSubId = fullSubscription.getID();
            // For subscription types 1 and 2, the current user's own subscription ID is taken from the recipient marked as default contact
            currentSubId = parentSubId;

            // For any other subscription type the current ID stays equal to the parent ID. If no
            // recipient is the user's default contact, it also stays the parent ID.
            if (fullSubscription.getSubscriptionType() == 1 || fullSubscription.getSubscriptionType() == 2) {
                WebSubscriptionRecipientList recipientList = fullSubscription.getRecipients();
                for (int rcpCounter = 0; rcpCounter < recipientList.size(); rcpCounter++) {
                    WebSubscriptionRecipient recipient = recipientList.get(rcpCounter);
                    if (recipient.isUserDefaultContact()) {
                        // Only the first recipient flagged as the default contact is used, and the
                        // loop stops there.
                        currentSubId = recipient.getSubscriptionID();
                        break;
                    }
                }
            }
        }

        // Get current project id
        String projectId = reqCntx.getWebIServerSession("sessionState", null).getProjectID();

        // Write subscription id, parent subscription id, project id and mobile view
        out.getPrimaryContent(true).append("<subscriptionResults>");
        // Each value is appended without escaping, so an ID containing markup characters would
        // reach the client unchanged.
        out.getPrimaryContent(true).append("<subscriptionId>");
        out.getPrimaryContent(true).append(currentSubId);
        out.getPrimaryContent(true).append("</subscriptionId>");

        // The parent ID is always the ID of the subscription object itself, even when the current
        // ID came from a recipient.
        out.getPrimaryContent(true).append("<parentSubId>");
        out.getPrimaryContent(true).append(parentSubId);
        out.getPrimaryContent(true).append("</parentSubId>");

        out.getPrimaryContent(true).append("<projectId>");
        out.getPrimaryContent(true).append(projectId);
        out.getPrimaryContent(true).append("</projectId>");

        out.getPrimaryContent(true).append("<mobileView>");
        // Reading the mobile view here depends on the populate call above having loaded the
        // subscription content.
        out.getPrimaryContent(true).append(getMobileView(fullSubscription));
        out.getPrimaryContent(true).append("</mobileView>");

        out.getPrimaryContent(true).append("</subscriptionResults>");
    }

    /**
     * The view made available on the mobile device is set in the report's propertySet
     * 
     * @param fullSubscription
     * @return the "View" property of the "Mobile" property set, or "1" when not set
     * @throws WebObjectsException
     */
    private String getMobileView(WebSubscription fullSubscription) throws WebObjectsException {
        WebSubscriptionContent subContent = fullSubscription.getContent();

        WebObjectInfo targetObject = null;

        // Only report (3) and document (14081) content carry a target; any other content type
        // falls through to the default view.
        switch (subContent.getContentType()) {
        case EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT:
            targetObject = ((WebSubscriptionContentReport) subContent).getTarget();
            break;

        case EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT:
            targetObject = ((WebSubscriptionContentDocument) subContent).getTarget();
            break;
        default:
            break;
        }

        // Every level may be absent, so each lookup is null-checked, and a miss at any level
        // returns the default view.
        if (targetObject != null) {
            WebPropertyGroup props = targetObject.getPropertySets();
            if (props != null) {
                WebPropertySet mobilePropSet = props.findItemByName("Mobile");
                if (mobilePropSet != null) {
                    WebProperty mobileViewProp = mobilePropSet.findItemByName("View");
                    if (mobileViewProp != null) {
                        return mobileViewProp.getValue();
                    }
                }
            }
        }

        return "1"; // default mobile view
    }

    /**
     * @param bean
     * @param out
     * @param key
     * @param reqCntx
     * @throws MSTRCheckedException
     */
    protected void preparePromptXML(SubscriptionBean bean, TaskOutput out, RequestKeys key, BeanTaskRequestContext reqCntx) throws MSTRCheckedException {
        // A new container bean is built for every call, so no transforms or state carry over from
        // earlier requests.
        PromptsContainerBean promptsContainerBean = (PromptsContainerBean) BeanFactory.getInstance().newBean("PromptsContainerBean");
        BeanContext beanContx = reqCntx.getAppContext();
        // The request keys are set on the shared app context before it is handed to the bean, so
        // the prompts render against this request.
        beanContx.setRequestKeys(key);
        promptsContainerBean.setBeanContext(beanContx);

        // Existing transforms are cleared first so that only the mobile prompt style renders the
        // output.
        promptsContainerBean.clearTransforms();
        promptsContainerBean.setUseWebBlocks(true);
        promptsContainerBean.addTransformByStyle("PromptMobileStyle");

        PromptsBean promptsBean = bean.getPromptsBean();
        promptsContainerBean.setMobile(true);
        // The container must be set to mobile and initialised with the subscription's prompts
        // before collectData, and both must happen before transform is called.
        promptsContainerBean.init(promptsBean);
        promptsContainerBean.collectData();

        // wrapping Subscription attributes in subscriptionInstance object
        out.getPrimaryContent(true).append("<subscriptionInstance>");
        // PCB contents
        out.getPrimaryContent(true).append("<pcb>");
        out.getPrimaryContent(true).append(promptsContainerBean.transform());
        out.getPrimaryContent(true).append("</pcb>");
        // subscription bean with only the limited attributes
        bean.addTransform(new SimpleSubscriptionTransform());
        // The subscription bean is transformed with the limited transform added just above, and
        // its output goes inside the same subscriptionInstance element as the prompts.
        out.getPrimaryContent(true).append(bean.transform());
        out.getPrimaryContent(true).append("</subscriptionInstance>");

    }

    /**
     * Creates a SubscriptionBean-specific transform that transforms subscription bean using the limited info required for updating it i.e. bean name, prompts path,
     * bean state and the target's message and state ids
     * 
     */
    protected static class SimpleSubscriptionTransform implements Transform {

        public boolean canTransform(Transformable source) {
            return (source instanceof SubscriptionBean);
        }

        public String getID() {
            return null;
        }

        public Class getSupportedBeanType() {
            return SubscriptionBean.class;
        }

        public String getDescription() {
            return "";
        }

        public void transform(Transformable source, MarkupOutput output) throws ClassCastException {
            SubscriptionBean bean = (SubscriptionBean) source;

            XMLBuilder xml = new XMLBuilder();
            xml.addChild("sb");// global transformable
            // base transformable attributes
            xml.addAttribute("n", bean.getName());
            PromptsBean pBean = bean.getPromptsBean();
            xml.addAttribute("path", pBean.getPath());
            // The saved bean state is written as "bs", so the client can later restore the bean
            // from this markup.
            xml.addAttribute("bs", bean.saveState(0));

            // A failure reading the target's message is swallowed, and the element is written
            // without "mid" and "sid".
            try {
                ResultSetBean targetResultSetBean = (ResultSetBean) bean.getTarget();
                // The message and state IDs are written only when a message ID exists, and always
                // as a pair.
                if (StringUtils.isNotEmpty(targetResultSetBean.getMessageID())) {
                    xml.addAttribute("mid", targetResultSetBean.getMessageID());
                    xml.addAttribute("sid", targetResultSetBean.getStateID());
                }
            } catch (WebBeanException e) { // NOPMD
                // ignore message id errors
            }

            // closeAll ends the open "sb" element before the buffer is read.
            xml.closeAll();

            output.append(xml.getBuffer().toString());
        }

        public boolean isPreviewAvailable() {
            return false;
        }

        public MarkupOutput getPreview() throws UnsupportedOperationException {
            return null;
        }

        public FormalParameters getFormalParams() {
            return null;
        }

        public boolean supports(Class cls) {
            return cls == SubscriptionBean.class;
        }

        public boolean supports(Transformable bean) {
            return (bean instanceof SubscriptionBean);
        }

        public boolean isResolved() {
            return true;
        }
    }

}
