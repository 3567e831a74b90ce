package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.FolderBean;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLink;
import com.ralrerix.web.objects.WebLinkItems;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.StringTokenizer;

/**
 * Task that adds and removes tag links for one object; tag names arrive as comma-separated lists
 * and are matched against the tags folder by display name.
 */
public class EditObjectTagTask extends AbstractAppTask {

  public static final String WEB_LINKS_ID = "814B78BB47E6EE0C371A438FF4CECECF";

  public static final String OBJECT_TAGS_FOLDER_ID = "67FB3A504748414B28A26FAE73B23726";

  protected TaskParameterMetadata objectIDTaskParam;

  protected TaskParameterMetadata objectTypeTaskParam;

  protected TaskParameterMetadata addTagListTaskParam;

  protected TaskParameterMetadata removeTagListTaskParam;

  protected static final String PARAM_NAME_OBJECT_ID = "objectID";

  protected static final String PARAM_NAME_OBJECT_TYPE = "objectType";

  protected static final String PARAM_TAG_ADD_NAME_LIST = "addTagList";

  protected static final String PARAM_TAG_REMOVE_NAME_LIST = "removeTagList";

  public EditObjectTagTask() {
    super("This task adds or removes tags to a report or document");
    // add the SessionState as the first parameter;
    // it gives the task access to the web session data
    addSessionStateParam(false, null);

    objectIDTaskParam = addParameterMetadata(PARAM_NAME_OBJECT_ID,
        ("The Object(report doc etc) which is to be linked to a Tag"), true,
        null);
    objectTypeTaskParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE,
        ("The Object Type of the Object(report doc etc) which is to be linked to a Tag"),
        true, null);
    addTagListTaskParam = addParameterMetadata(PARAM_TAG_ADD_NAME_LIST,
        ("List of Tags to add separated by comma"), true, null);
    removeTagListTaskParam = addParameterMetadata(PARAM_TAG_REMOVE_NAME_LIST,
        ("List of Tags to remove separated by comma"), true, null);
  }

  /**
   * Additions are processed before removals, so a name present in both lists ends up unlinked.
   */
  @Override
  public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException {
    String addTagListString = addTagListTaskParam.getValue(context.getRequestKeys());
    String removeTagListString = removeTagListTaskParam.getValue(context.getRequestKeys());
    String objectID = objectIDTaskParam.getValue(context.getRequestKeys());
    String objectType = objectTypeTaskParam.getValue(context.getRequestKeys());
    WebIServerSession webIServerSession =
        context.getWebIServerSession("sessionState", null);
    WebObjectsFactory factory = webIServerSession.getFactory();
    WebObjectSource source = factory.getObjectSource();

    // A null list skips that phase entirely; an empty string yields no tokens and does nothing
    // either.
    if (addTagListString != null) {
      StringTokenizer addTagList = new StringTokenizer(addTagListString, ",");
      // The tag list is read once per phase, so a tag created while adding is not in this
      // snapshot; a repeated new name in one list is saved again rather than reused.
      WebDisplayUnits tagInfos = getObjectTags(webIServerSession);
      while (addTagList.hasMoreTokens()) {
        // addTag consumes the next token itself, so the loop must not call nextToken here.
        WebObjectInfo tag = addTag(factory, source, addTagList, tagInfos);
        linkTagAndObject(objectID, objectType, factory, tag);
      }
    }
    if (removeTagListString != null) {
      StringTokenizer removeTagList = new StringTokenizer(removeTagListString, ",");
      // Re-read after the add phase so tags created above can be found for removal.
      WebDisplayUnits tagInfos = getObjectTags(webIServerSession);
      while (removeTagList.hasMoreTokens()) {
        String tagID = findTagObjectID(tagInfos, removeTagList.nextToken());
        // Names not found in the folder are skipped silently.
        if (StringUtils.isNotEmpty(tagID)) {
          // A failure on one tag is raised as TaskException and ends the request, as when adding.
          try {
            WebLink link =
                (WebLink) factory.getObjectSource().getObject(WEB_LINKS_ID, EnumDSSXMLObjectTypes.DssXmlTypeLink, true);
            WebLinkItems linkItems = link.getLinkItems();
            WebObjectInfo tagWebObjectInfo =
                factory.getObjectSource().getObject(tagID, EnumDSSXMLObjectTypes.DssXmlTypeObjectTag, true);
            WebObjectInfo objectWebObjectInfo = factory.getObjectSource().getObject(objectID,
                Integer.parseInt(objectType), true);
            // The pair order, tag then object, matches the order used when linking in
            // linkTagAndObject.
            linkItems.remove(new WebObjectInfo[] {tagWebObjectInfo, objectWebObjectInfo});
            linkItems.save();
          } catch (WebObjectsException | IllegalArgumentException e) {
            throw new TaskException(e.toString());
          }
        }
      }
    }
  }

  /**
   * Adds the tag to the tags folder if it does not exist yet and returns the WebObjectInfo
   * for the tag.
   * @param factory
   * @param source
   * @param addTagList
   * @param tagInfos
   * @return webObjectInfo
   * @throws TaskException
   */
  public static WebObjectInfo addTag(WebObjectsFactory factory, WebObjectSource source,
      StringTokenizer addTagList, WebDisplayUnits tagInfos) throws TaskException {
    // Tokens are used as-is; spaces around commas become part of the tag name.
    java.lang.String tagString = addTagList.nextToken();
    WebObjectInfo tagObject = null;
    String tagID = findTagObjectID(tagInfos, tagString);
    // An empty ID means no tag with this exact display name exists, so a new tag object is
    // created.
    if (StringUtils.isEmpty(tagID)) {
      WebObjectInfo tag = factory.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeObjectTag, tagString);
      WebObjectInfo savedTag = null;
      try {
        // Get the tags folder
        WebFolder tagFolder = (WebFolder) source.getObject(OBJECT_TAGS_FOLDER_ID, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        // A missing folder throws TaskException, which is not caught below and aborts the whole
        // request.
        if (tagFolder == null) {
          throw new TaskException("Tags folder with id ='" + OBJECT_TAGS_FOLDER_ID
              + "' cannot be found in metadata");
        }
        // Save the tag in the tags folder.
        savedTag = source.saveAs(tag, tagString, tagFolder, false);
        String savedTagID = savedTag.getID();
        tagObject = savedTag;
      } catch (WebObjectsException | IllegalArgumentException e) {
        throw new TaskException(e.toString());
      }
    } else {
      try {
        tagObject = factory.getObjectSource().getObject(tagID, EnumDSSXMLObjectTypes.DssXmlTypeObjectTag, true);
      } catch (WebObjectsException | IllegalArgumentException e) {
        throw new TaskException(e.toString());
      }
    }
    // Saving or fetching failures are raised as TaskException, so no null tag is linked.
    return tagObject;
  }

  /**
   * Links a tag to the object by adding the WebObjectInfo's for the tag and the object to the Web links.
   * @param objectID
   * @param objectType
   * @param factory
   * @param webObjectInfo
   */
  private void linkTagAndObject(String objectID, String objectType, WebObjectsFactory factory,
      WebObjectInfo webObjectInfo) throws TaskException {
    // A non-numeric objectType makes parseInt throw NumberFormatException, an
    // IllegalArgumentException, which is raised as TaskException like a failed lookup or save.
    try {
      WebObjectInfo objectWebObjectInfo = factory.getObjectSource().getObject(objectID,
          Integer.parseInt(objectType), true);

      WebObjectInfo[] linkItems1 = new WebObjectInfo[] {webObjectInfo, objectWebObjectInfo};
      // Get the Web links object from the metadata, add the tag and object pair
      // to its link items and then save it to metadata.
      WebLink link = (WebLink) factory.getObjectSource().getObject(WEB_LINKS_ID, EnumDSSXMLObjectTypes.DssXmlTypeLink, true);
      WebLinkItems linkItems = link.getLinkItems();
      linkItems.add(linkItems1);
      linkItems.save();
    } catch (WebObjectsException | IllegalArgumentException e) {
      throw new TaskException(e.toString());
    }
  }

  /**
   * Finds the tag and returns the ID of the WebDisplayUnits tagInfos. Return value can be a tagID or
   * empty string if tagID was not found in the metadata.
   * @param tagInfos
   * @param tagTofind
   * @return the tag ID, or an empty string
   */
  public static String findTagObjectID(WebDisplayUnits tagInfos, String tagTofind) {
    WebDisplayUnit tagInfo = null;
    String tagID = "";
    for (int i = 0; i < tagInfos.size(); i++) {
      tagInfo = tagInfos.get(i);
      if (tagTofind.equals(tagInfo.getDisplayName())) {
        tagID = tagInfo.getID();
        break;
      }
    }
    return tagID;
  }

  /**
   * Returns null if the bean cannot be built or read, in which case findTagObjectID would fail on
   * size().
   */
  public static WebDisplayUnits getObjectTags(WebIServerSession iServerSess) {

    WebDisplayUnits webDisplayUnits = null;
    try {
      FolderBean objectTagsFolder =
          (FolderBean) BeanFactory.getInstance().newBean("FolderBean");

      objectTagsFolder.setObjectID(OBJECT_TAGS_FOLDER_ID);


      WebSessionInfo webSessionInfo = iServerSess.getSessionList().getActiveSession();
      objectTagsFolder.setSessionInfo(webSessionInfo);

      // Restricts the folder listing to type 65, the same type used when tags are created and
      // fetched.
      objectTagsFolder.getTypeRestrictions().add(new Integer(EnumDSSXMLObjectTypes.DssXmlTypeObjectTag));

      webDisplayUnits = objectTagsFolder.getObjectInfo().getChildUnits();
      objectTagsFolder.collectData();
    } catch (WebObjectsException e) {
    } catch (WebBeanException e) {
    }
    return webDisplayUnits;
  }

}
