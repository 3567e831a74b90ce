package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In some pages or page controls, a folder link will be specified in its
 * configuration. This stores each of the relevant folder link fields and
 * resolves the folder it refers to.
 */
public class FolderLink extends AbstractConfigurationElement
{
    public static final String NODE_FOLDER_LINK = "folder-link";
    public static final String ATT_ID = "id";
    public static final String ATT_SYS_FOLDER_ID = "sys-folder-id";
    public static final String ATT_DESC = "desc";
    public static final String ATT_DESC_ID = "desc-id";
    public static final String ATT_IS_ROOT = "is-root";
    public static final String ATT_FEATURE_ID = "feature-id";

    private static final String CLASS_NAME = "com.ralrerix.web.app.FolderLink";

    /**
     * Constructor
     */
    public FolderLink()
    {
        super();
        this.setNodeName(NODE_FOLDER_LINK);
    }

    public FolderLink(Node node)
    {
        this();
        this.initFromXML(node);
    }

    public String getId()
    {
        return this.getStrAttribute(ATT_ID);
    }

    public void setId(String id)
    {
        this.setStrAttribute(ATT_ID, id);
    }

    public int getSysFolderID()
    {
        return this.getIntAttribute(ATT_SYS_FOLDER_ID);
    }

    public void setSysFolderID(int sysFolderID)
    {
        this.setIntAttribute(ATT_SYS_FOLDER_ID, sysFolderID);
    }

    public String getDesc()
    {
        return this.getStrAttribute(ATT_DESC);
    }

    public void setDesc(String desc)
    {
        this.setStrAttribute(ATT_DESC, desc);
    }

    public String getDescId()
    {
        return this.getStrAttribute(ATT_DESC_ID);
    }

    public void setDescId(String descId)
    {
        this.setStrAttribute(ATT_DESC_ID, descId);
    }

    public boolean isRoot()
    {
        return this.getBoolAttribute(ATT_IS_ROOT);
    }

    public void setIsRoot(boolean isRoot)
    {
        this.setBoolAttribute(ATT_IS_ROOT, isRoot);
    }

    public String getFeatureId()
    {
        return this.getStrAttribute(ATT_FEATURE_ID);
    }

    public void setFeatureId(String featureId)
    {
        this.setStrAttribute(ATT_FEATURE_ID, featureId);
    }

    @Override
    protected String getKeyAttribute() {
        return null;
    }

    @Override
    public Object getKey() {
        // The key is a String when an id is set and an Integer otherwise. For example, id "7" and
        // sys folder 7 do not compare equal.
        String id = getId();
        return StringUtils.isEmpty(id) ? getSysFolderID() : id;
    }

    @Override
    public void setKey(Element element) {
        // Only one key attribute is written, with id taking precedence over sys-folder-id.
        if (StringUtils.isEmpty(getId()))
            element.setAttribute(ATT_SYS_FOLDER_ID, String.valueOf(getSysFolderID()));
        else
            element.setAttribute(ATT_ID, getId());
    }

    @Override
    protected boolean isKeyAttribute(String name) {
        // Both attributes count as keys, since either one can identify the link.
        return ATT_SYS_FOLDER_ID.equals(name) || ATT_ID.equals(name);
    }

    /**
     * Returns the WebObjectInfo for the folder represented by this FolderLink
     */
    public WebObjectInfo getWebFolderObject(AppContext appContext)
    {
        WebObjectInfo folderInfo = null;

        // Requires an active session; a missing one fails here before the try block.
        WebObjectSource webObjectSource = appContext.getAppSessionManager()
                .getActiveSession().getFactory().getObjectSource();
        Messages messages = appContext.getMessages();

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getWebFolderObject", new Object[]{webObjectSource, messages});
        }

        try
        {
            // A non-empty id wins over the system folder ID.
            if (getId() != null && getId().length() > 0)
            {
                folderInfo = getObjectInfoWithMinimalFlags(webObjectSource, this.getId());
            }
            else
            {
                // Unlike the WebObjectSource overload, this path lets a preference override folder
                // 7.
                folderInfo = getObjectInfoWithMinimalFlags(webObjectSource, getPreferredSysFolderID(appContext));
            }
        }
        catch (WebObjectsException ex)
        {
            // On failure the folder stays null; setDisplayName ignores null and null is returned.
            Log.logger.logp(Level.WARNING, CLASS_NAME, "getWebFolderObject",
                    ex.getMessage());
        }

        setDisplayName(messages, folderInfo);

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "getWebFolderObject", folderInfo);
        }
        return folderInfo;
    }

    /**
     * Returns the preferred folder ID to use. If it is not registered in the user profile, use system folder
     *
     * @throws WebObjectsException
     */
    public String getPreferredSysFolderID(AppContext appContext) throws WebObjectsException
    {
       return getPreferredSysFolderID(appContext, this.getSysFolderID());
    }

    /**
     * Returns the preferred folder ID to use. If it is not registered in the user profile, use system folder
     *
     * @param appContext
     * @param sysFolderID system folder ID
     * @return the folder ID
     * @throws WebObjectsException
     */
    public static String getPreferredSysFolderID(AppContext appContext, int sysFolderID) throws WebObjectsException
    {
        String result = null;

        WebObjectSource webObjectSource = appContext.getAppSessionManager()
        .getActiveSession().getFactory().getObjectSource();

        // Only system folder 7 consults the sharedReportsFolderID preference. An empty or missing
        // value falls back to the object source lookup.
        if (sysFolderID == 7)
        {
            // folder 7 may be overridden by the sharedReportsFolderID preference
            Preferences prefs = appContext.getPreferences();
            if (prefs != null)
                result = prefs.getValue("sharedReportsFolderID");
        }

        if (StringUtils.isEmpty(result))
        {
            result = webObjectSource.getFolderID(sysFolderID);
        }

        return result;
    }

    /**
     * Sets display name according to messages:
     * If message is found then display name set by it.
     * Otherwise default name provided by original folder is used.
     */
    private void setDisplayName(Messages messages, WebObjectInfo folderInfo)
    {
        if (folderInfo != null)
        {
            // A description ID is used only when messages is non-null. Without either description,
            // the folder keeps its own name.
            if (messages != null && getDescId() != null && getDescId().length() > 0)
            {
                folderInfo.setDisplayName(messages.getString(getDescId()));
            }
            else if (getDesc() != null && getDesc().length() > 0)
            {
                folderInfo.setDisplayName(getDesc());
            }
        }
    }

    /**
     * Returns the WebObjectInfo for the folder represented by this FolderLink
     */
    public WebObjectInfo getWebFolderObject(WebObjectSource webObjectSource,
            Messages messages)
    {
        WebObjectInfo folderInfo = null;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getWebFolderObject", new Object[]{webObjectSource, messages});
        }

        try
        {
            if (getId() != null && getId().length() > 0)
            {
                folderInfo = getObjectInfoWithMinimalFlags(webObjectSource, this.getId());
            }
            else
            {
                // Uses the plain system folder lookup, with no preference override.
                folderInfo = getObjectInfoWithMinimalFlags(webObjectSource,
                        webObjectSource.getFolderID(this.getSysFolderID()));
            }
        }
        catch (WebObjectsException ex)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "getWebFolderObject", ex.getMessage());
        }
        setDisplayName(messages, folderInfo);
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "getWebFolderObject", folderInfo);
        }
        return folderInfo;
    }

    /**
     * Return the WebObjectInfo folder object fetched with flags set to 2 only, or null if the given folderID is null or empty.
     * The original flags of the object source are restored afterwards.
     */
    private WebObjectInfo getObjectInfoWithMinimalFlags(WebObjectSource webObjectSource, String folderID) throws WebObjectsException
    {
        // The source's flags are changed only for this lookup and are restored in finally, even
        // when getObject throws. A null or empty ID gives null without touching the flags.
        int flags = webObjectSource.getFlags();
        try
        {
            WebObjectInfo folderInfo = null;

            if (folderID != null && folderID.length() > 0)
            {
                webObjectSource.setFlags(2);
                folderInfo = webObjectSource.getObject(folderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder, true);
            }

            return folderInfo;
        }
        finally
        {
            webObjectSource.setFlags(flags);
        }
    }
}
