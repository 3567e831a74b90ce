package com.ralrerix.web.app;

import com.ralrerix.utils.FlattenedTreeNode;
import com.ralrerix.utils.MutableTreeNode;
import com.ralrerix.utils.MutableTreeNodeImpl;
import com.ralrerix.utils.PreorderEnumeration;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.FolderViewWidgetTransform;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.StringWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds the folder-link configuration as ContextInfo entries under a "folder-links" node, each
 * looked up by its integer context id.
 */
public class ObjBrowserFolderLinks extends AbstractConfigurationElementList
{
    public static final String NODE_CONTEXT_LIST = "folder-links";	
	private static final String CLASS_NAME = "com.ralrerix.web.app.ObjBrowserFolderLinks";

	public ObjBrowserFolderLinks()
	{
		super();
		setNodeName(NODE_CONTEXT_LIST);
		// Each "context" child element is parsed as a ContextInfo, so lookups by context id depend
		// on this registration being done before initFromXML runs.
		registerElementInList("context", com.ralrerix.web.app.ContextInfo.class);
	}

	public ObjBrowserFolderLinks(Node nodeContext)
	{
		this();
		initFromXML(nodeContext);
	}

	public ObjBrowserFolderLinks(Document documentFolderLinks)
	{
		this();
		// A null document leaves the list empty, so every lookup then returns an empty list or a
		// null root.
		if (documentFolderLinks != null)
		{
			Node nodeContext = documentFolderLinks.getDocumentElement();
			initFromXML(nodeContext);
		}
	}
	
	/**
	 * Returns the folder links of the context without any feature check context.
	 */
	public SimpleList getFolderLinks(int contextID, String projectName)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getFolderLinks");
		}

		// The cast picks the WebComponent overload; with a null component and no AppContext, every
		// link passes the feature check.
		SimpleList list=getFolderLinks((WebComponent)null,contextID, projectName);
		
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getFolderLinks", list);
		}

		return list;
	}
	public SimpleList getFolderLinks(AppContext ctx, int contextID, String projectName)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getFolderLinks");
		}

		SimpleListObj sl = new SimpleListObj();
		// The key must be boxed as an Integer to match how context entries are stored; an unknown
		// id gives an empty list rather than null.
		ContextInfo ci = (ContextInfo) get(Integer.valueOf(contextID));
		if (ci != null)
		{
			ProjectInfo pi = null;

			// get links which are available for any projects
			pi = ci.getDefaultProject();
			// Default-project links go first, so they always come before the project-specific
			// ones; a link in both is added twice.
			addProjectFolderLinksToList(ctx, sl, pi, null);

			// add links which are available only for this particular project
			pi = (ProjectInfo) ci.get(projectName);
			// A null or unknown project name gives a null ProjectInfo, which is skipped, so only
			// the default links are returned.
			addProjectFolderLinksToList(ctx, sl, pi, null);
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getFolderLinks", sl);
		}

		return sl;
	}
	
	public SimpleList getFolderLinks(WebComponent webComponentContext, int contextID, String projectName)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getFolderLinks");
		}

		SimpleListObj sl = new SimpleListObj();
		ContextInfo ci = (ContextInfo) get(Integer.valueOf(contextID));
		if (ci != null)
		{
			ProjectInfo pi = null;

			// get links which are available for any projects
			pi = ci.getDefaultProject();
			// The AppContext is passed as null, so the feature check here relies only on the
			// component.
			addProjectFolderLinksToList( null, sl, pi, webComponentContext);

			// add links which are available only for this particular project
			pi = (ProjectInfo) ci.get(projectName);
			addProjectFolderLinksToList( null, sl, pi, webComponentContext);
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getFolderLinks", sl);
		}

		return sl;
	}

    public ArrayList getFolderObjects(int contextID, String projectName, AppContext ctx, WebComponent webComponentContext)
    {
        ArrayList folderObjects=new ArrayList();
        
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getFolderObjects");
        }
        
        SimpleList flds = null;
        if ( webComponentContext != null ) {
       	 flds = getFolderLinks( webComponentContext, contextID, projectName );
        }
        else {
       	 flds = getFolderLinks(ctx, contextID, projectName);
        }
        if (flds != null)
        {
            for (int j = 0; j < flds.size(); j++)
            {
                FolderLink flk = (FolderLink) flds.item(j);
                if (flk!=null)
                {
                    // A link is kept when it has no feature id, when there is no component, or
                    // when the component has the feature enabled.
                    if (!StringUtils.isNotEmpty(flk.getFeatureId()) || webComponentContext == null || webComponentContext.isFeatureAvailable(flk.getFeatureId()))
                    {
	                    try
	                    {
	                        // A null folder is skipped rather than added, so the result never
	                        // holds nulls.
	                        WebFolder fld = (WebFolder) flk.getWebFolderObject(ctx);
	                        if (fld == null)
	                            continue;
	                        String str = null;
	                        // A message id wins over a literal description; with neither, the
	                        // folder keeps its own display name.
	                        if (StringUtils.isNotEmpty(flk.getDescId()))
	                            fld.setDisplayName(ctx.getMessages().getString(flk.getDescId()));
	                        else 
	                        if (StringUtils.isNotEmpty((str = flk.getDesc())))
	                                fld.setDisplayName(str);
	                        folderObjects.add(fld);
	                    }
	                    catch (IllegalArgumentException e)
	                    {
	                        // the folder of this link can't be resolved, just skip it
	                    }
                    }
                }
            }
        }

        if (Log.logger.isLoggable(Level.FINE))
        {
            // This logs through entering rather than exiting, so the trace shows a second entry
            // with the result instead of a return.
            Log.logger.entering(CLASS_NAME, "getFolderObjects", folderObjects);
        }
        return folderObjects;

    }

	/**
	 * Appends the non-root links of one project whose feature is available; a null project adds
	 * nothing.
	 */
	private void addProjectFolderLinksToList(AppContext ctx, SimpleList Sl, ProjectInfo pi, WebComponent webComponentContext)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "addProjectFolderLinksToList", new Object[] { pi });
		}

		if (pi != null)
		{
			// the following loop is adding the folders based on whether the feature is available
			int size = pi.size();
			for (int i = 0; i < size; i++)
			{				
				FolderLink fl = (FolderLink) pi.get(i);				
				if (fl != null)
				{
					boolean isAvailable = true;
					
					if (fl.getFeatureId() != null && fl.getFeatureId().length() > 0)
					{
						// The component check takes priority; without a component and without
						// usable AppContext features, the link counts as available.
						if ( webComponentContext != null ) {
							isAvailable = webComponentContext.isFeatureAvailable(fl.getFeatureId());
						}
						else {
							if (ctx != null && ctx.getFeatures() != null)
							isAvailable = ctx.getFeatures().isFeatureAvailable(fl.getFeatureId());
						}
						
					}
					
					// only add the folder if it is not a root
					if (isAvailable && !fl.isRoot())
						Sl.add(fl);
				}
			}
		}

		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "addProjectFolderLinksToList");
		}
	}

	/* 
	 * Return the folder link corresponding to root folder
	 * @param contextID
	 * @param projectName
	 * @return the FolderLink for root
	 */
	public FolderLink getRootFolder(int contextID, String projectName)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getRootFolder");
		}

		FolderLink rootFolderLink = null;
		// The project-specific root takes precedence over the default project's root; null is
		// returned when neither has one.
		ContextInfo ci = (ContextInfo) get(Integer.valueOf(contextID));
		if (ci != null)
		{
			// get root info which is available for this particular project
			ProjectInfo pi = (ProjectInfo) ci.get(projectName);
			if (pi != null)
				rootFolderLink = pi.getRootFolder();

			// if none available then search for default project root info
			if (rootFolderLink == null)
			{
				// get links which are available for any projects
				pi = ci.getDefaultProject();
				if (pi != null)
					rootFolderLink = pi.getRootFolder();
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getRootFolder", rootFolderLink);
		}

		return rootFolderLink;
	}
	
	/**
	 * Resolves the custom root id to a folder and flattens the tree under it; if the lookup fails,
	 * the folder stays null and only the context links are listed.
	 */
	public static List getFlattenedCustomFolderList(String customRootId, int vi_nContextID, AppContext ctx, String projectName, WebComponent context, StringWrapper currentNodeName){
		
	    //get a object source
		WebObjectSource objectSource = ctx.getAppSessionManager().getActiveSession().getFactory().getObjectSource();
		
		// Finds the FolderLink provided for widget-root
		WebFolder customRootFolder = null;
		try {
			// "sys:" ids name a system folder by its number
			if (customRootId.startsWith("sys:")){
				customRootId = objectSource.getFolderID(Integer.parseInt(customRootId.replace("sys:", "")));
			}
			customRootFolder = (WebFolder) objectSource.getObject(customRootId, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
		} catch (WebObjectsException e) {
		}
		
		return getFlattenedContextFolderList( customRootFolder, vi_nContextID, ctx, projectName, context, currentNodeName); 
	}
	
	/**
	 * Builds a tree with an invisible dummy root holding the root folder's ancestor chain plus the
	 * context links, then flattens it. Any object or argument error yields whatever was flattened
	 * so far, often an empty list.
	 */
	public static List getFlattenedContextFolderList(WebFolder rootNode, int vi_nContextID, AppContext ctx, String projectName, WebComponent context, StringWrapper currentNodeName)
	{
		List flattenedNodeList = new ArrayList();
        try{
        	MutableTreeNode<WebObjectInfo> currentNode = null;

	    	//get a object source
			WebObjectSource objectSource = ctx.getAppSessionManager().getActiveSession().getFactory().getObjectSource();
		
			// dummy object used as the root of the tree
			WebObjectInfo dummyFolderTmp = objectSource.getObject("11111111111111111111111111111111", EnumDSSXMLObjectTypes.DssXmlTypeUnknown, false);
			MutableTreeNode<WebObjectInfo> treeRoot = new MutableTreeNodeImpl<WebObjectInfo>("dummy", dummyFolderTmp);
			if (rootNode != null) {
				// configure the single server call to load data from server ...

				rootNode.setFlags(268435456);
				rootNode.populate();	
				// This has to run after populate, since getAncestors reads the data that populate
				// loaded.
				currentNode = buildRootFolderAncestors(rootNode, treeRoot);
			}
			// Context links are added as siblings after the ancestor chain, so they appear after
			// it in preorder.
			addContextNodes(treeRoot, ctx, vi_nContextID, projectName, context);
			getFlattenedFolderList(currentNodeName, flattenedNodeList, treeRoot, currentNode);
        }
		catch (WebObjectsException e) {
            // Failed to provide widget objects
		} catch (IllegalArgumentException e) {
			// no node available to build tree
		}
		return flattenedNodeList;
	}
	
		/**
		 * Adds each context folder as a direct child of the tree root, in the order
		 * getFolderObjects returned them.
		 */
		private static void addContextNodes(final MutableTreeNode<WebObjectInfo> treeRoot, AppContext ctx, int vi_nContextID, String projectName,
				WebComponent context) {
			// context node list containing all nodes that need to be added to
			// the tree
			List<WebFolder> contextNodeList = ctx.getPageManager().getFolderLinkList()
					.getFolderObjects(vi_nContextID, projectName, ctx, context);
			for(int nI = 0; nI < contextNodeList.size(); nI++){
				WebObjectInfo nodeInfo = contextNodeList.get(nI);
				treeRoot.add(new MutableTreeNodeImpl(nodeInfo.getDisplayName(), nodeInfo));
			}
		}
	
		/**
		 * Returns current node after building all its ancestors
		 * 
		 * @param rootNode
		 * @param treeRoot
		 * @return MutableTreeNode - The current node
		 */
		private static MutableTreeNode<WebObjectInfo> buildRootFolderAncestors(final WebFolder rootNode,
				final MutableTreeNode<WebObjectInfo> treeRoot) {

			MutableTreeNode<WebObjectInfo> currentNode, lastNode = null;
			SimpleList ancestors = rootNode.getAncestors();
			String folderDisplayName = null;
			WebObjectInfo folderInfo = null;

			// build ancestor nodes
			for (int i = 0; i < ancestors.size(); i++) {
				folderInfo = (WebObjectInfo) ancestors.item(i);
				currentNode = new MutableTreeNodeImpl<WebObjectInfo>(folderInfo
						.getDisplayName(), folderInfo);
				if (lastNode == null) {
					lastNode = currentNode;
					treeRoot.add(currentNode);
				}
				else {
					lastNode.add(currentNode);
					lastNode = currentNode;
				}
			}
			// build current node
			folderDisplayName = rootNode.getDisplayName();
			currentNode = new MutableTreeNodeImpl<WebObjectInfo>(
					folderDisplayName, rootNode);
			// With no ancestors, the folder hangs directly off treeRoot.
			if (lastNode != null)
				lastNode.add(currentNode);
			else
				treeRoot.add(currentNode);

			return currentNode;
		}

		/**
		 * Gets the flattened list of the server side tree by doing a preorder
		 * traversal and stores it in flattenedNodeList. The location of the
		 * current node in the flattened list is stored in currentNodeName.
		 * 
		 * @param currentNodeName
		 * @param flattenedNodeList
		 * @param treeRoot
		 * @param current
		 *            - node whose location is to be identified in flattened
		 *            list
		 */
		private static void getFlattenedFolderList(final StringWrapper currentNodeName,
				final List<FlattenedTreeNode> flattenedNodeList,
				final MutableTreeNode<WebObjectInfo> treeRoot,
				final MutableTreeNode<WebObjectInfo> current) {
			FlattenedTreeNode flattenedNode;

			FolderViewWidgetTransform.Tree tree = new FolderViewWidgetTransform.Tree(treeRoot, current);
			// go through tree to get its flattened list, and find the current
			// node
			if (tree.rootNode != null) {
				Enumeration treeEnum = new PreorderEnumeration(tree.rootNode);

				while (treeEnum.hasMoreElements()) {
					flattenedNode = (FlattenedTreeNode) treeEnum.nextElement();
					// The match is by reference, so only the same WebObjectInfo instance marks the
					// current location; if several match, the last one wins.
					if (tree.currentNode != null
							&& tree.currentNode.getValue() == flattenedNode
									.getValue()) {
						currentNodeName.setString(flattenedNode.getLocation());
					}
					flattenedNodeList.add(flattenedNode);
				}
			}
		}

		/**
		 * Looks up the configured root link for the context; with no root, only the context links
		 * are flattened.
		 */
		public static List getFlattenedContextFolderList(int contextID, AppContext ctx, String projectName, WebComponent context, StringWrapper currentNodeName) {
			FolderLink root = ctx.getPageManager().getFolderLinkList().getRootFolder(contextID, projectName);
			WebFolder rootNode = null;
			if ( root != null ) {
				rootNode = (WebFolder) root.getWebFolderObject(ctx);
			}
	 
			return getFlattenedContextFolderList(rootNode, contextID, ctx, projectName, context, currentNodeName);
		}
}
