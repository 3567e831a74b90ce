/*
 * Wraps an expression prompt as a prompt bean. The constructor installs an expression-prompt event
 * handler and keeps the prompt cast to WebExpressionPrompt. getBeanExpressionType maps the
 * prompt's expression type to a bean type through one of two tables, chosen by isXDAMDXPrompt, and
 * throws for any type neither table lists. getAvailablesAsFolder and isSearchDefined both inspect
 * the prompt's origin. getAvailablesAsFolder builds a folder bean from the suggested answers, a
 * search, a folder, or a single object.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * Expression prompt bean.
 */
class ExpressionPromptBeanImpl extends PromptBeanImpl implements
        ExpressionPromptBean {
    private static final String CLASS_NAME = "com.ralrerix.web.beans.ExpressionPromptBeanImpl";

    public ExpressionPromptBeanImpl(int position, WebPrompt webPrompt,
            PromptsSource promptsSource, PromptsBeanImpl promptsBean) {
        // The superclass is set up before the handler and the cast; the cast throws
        // ClassCastException if webPrompt is not a WebExpressionPrompt.
        super(position, webPrompt, promptsSource, promptsBean);

        setWebEventHandler(new ExpressionPromptEventHandlerImpl());
        _expPrompt = (WebExpressionPrompt) webPrompt;
    }

    /**
     * Maps the prompt's expression type to the bean expression type.
     */
    public int getBeanExpressionType() throws WebBeanException {
        int wo_expType = _expPrompt.getExpressionType();
        // The -1 start value is never returned, because every switch branch below either assigns a
        // type or throws.
        int bean_exp_type = -1;

        // The MDX table accepts SAP variables but not DssXmlFilterMetricExpression; the other
        // table is the reverse.
        if (this.isXDAMDXPrompt()) {
            switch (wo_expType) {
            case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_MDX_METRIC_QUALIFICATION;
                break;

            case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_MDX_HIERARCHY_QUALIFICATION;
                break;

            case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
            case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_MDX_ATTRIBUTE_QUALIFICATION;
                break;

            case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:
                // An attribute origin gives the SAP attribute type. A null origin, any other
                // origin type, or a failure to read the origin gives the SAP hierarchy type.
                try {
                    WebObjectInfo woi = _expPrompt.getOrigin();
                    if (null != woi && EnumDSSXMLObjectTypes.DssXmlTypeAttribute == woi.getType())
                        bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_SAP_ATTRIBUTE_QUALIFICATION;
                    else
                        bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_SAP_HIERARCHY_QUALIFICATION;
                } catch (WebObjectsException e) {
                    // If we can't determine the origin type, use the default.
                    bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_SAP_HIERARCHY_QUALIFICATION;
                }
                break;

            // Unlisted MDX types are logged at SEVERE and thrown as WebBeanException with the same
            // message.
            default:
                String errorMsg = "Prompt expression Type: " + wo_expType
                        + " is not supported for MDX report.";
                Log.logger.logp(Level.SEVERE, CLASS_NAME,
                        "getBeanExpressionType", errorMsg);
                throw new WebBeanException(errorMsg);
            }
        } else {
            switch (wo_expType) {
            case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
            case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_METRIC_QUALIFICATION;
                break;

            case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_HIERARCHY_QUALIFICATION;
                break;

            case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
            case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
                bean_exp_type = EnumExpressionPromptBeanTypes.EXPR_TYPE_ATTRIBUTE_QUALIFICATION;
                break;

            // Unlisted non-MDX types are logged and thrown the same way as in the MDX branch.
            default:
                String errorMsg = "Prompt expression Type: " + wo_expType
                        + " is not supported for normal report.";

                Log.logger.logp(Level.SEVERE, CLASS_NAME,
                        "getBeanExpressionType", errorMsg);
                throw new WebBeanException(errorMsg);
            }
        }

        return bean_exp_type;
    }

    /**
     * Returns the available objects of this prompt as a folder bean.
     */
    public FolderBean getAvailablesAsFolder() throws WebBeanException {
        // Non-null suggested answers take priority over the origin. Otherwise a search origin
        // becomes the folder bean's search, and a folder origin becomes its content. Any other
        // origin is added to a new folder object from the session's object source.
        FolderBeanImpl folderbean = null;
        try {
            folderbean = new FolderBeanImpl();
            folderbean.setSessionInfo(this.getSessionInfo());

            if (_expPrompt.getSuggestedAnswers() != null)
                folderbean
                        .setFolderContent(_expPrompt.getSuggestedAnswers());
            else {
                WebObjectInfo info = _expPrompt.getOrigin();
                if (info instanceof WebSearch) {
                    folderbean.setSearch((WebSearch) info);
                } else {
                    if (info instanceof WebFolder)
                        folderbean.setFolderContent((WebFolder) info);
                    else {
                        // Wrapping a non-folder, non-search origin in a newly created folder means
                        // the folder bean still gets folder content.
                        WebFolder fcontent = (WebFolder) getSessionInfo()
                                .getFactory().getObjectSource()
                                .getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFolder);
                        fcontent.add(info);
                        folderbean.setFolderContent(fcontent);
                    }
                }
            }
        } catch (WebObjectsException e) {
            // Any WebObjectsException raised in the try block surfaces as WebBeanException, and no
            // folder bean is returned.
            throw new WebBeanException(e);
        }

        return folderbean;
    }

    public boolean isSearchDefined() throws WebBeanException {
        try {
            WebObjectInfo info = _expPrompt.getOrigin();
            // True only for a WebSearch origin; a null origin gives false, since instanceof is
            // false for null.
            return info instanceof WebSearch;
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    // private members

    WebExpressionPrompt _expPrompt;
}
