/*
 * Returns the user's recent save-as folders as a list of id/name blocks. The list is read from the
 * comma-separated "recentFolders" preference. Each id is loaded as a folder; ids that fail to load
 * are dropped. When the surviving list differs from the stored string, the preference is rewritten
 * and saved. No root block is written when the preference is empty or no folder loads.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetRecentSaveAsFoldersTask extends AbstractAppTask {
  /**
   * Object type passed to getObject for every folder lookup.
   */
  private static final int OBJECT_FOLDER_TYPE = 8;

  private static final String  BLK_OBJECTS                              = "objects";
  private static final String  BLK_OBJECT_ID                            = "did";
  private static final String  BLK_OBJECTS_NAME                         = "n";
  
  private static String TASK_DESC                                = "This is a task associated with save as editor to get recent save-as folders";
  
  public GetRecentSaveAsFoldersTask() {        
    super(GetRecentSaveAsFoldersTask.TASK_DESC);  
  }
  
  @Override
  public void processRequest(TaskRequestContext ctx, TaskOutput taskOutput) throws TaskException {    
    
    WebIServerSession session = ((AppTaskRequestContext)ctx).getWebIServerSession("sessionState", null);
    Preferences preferences = ((AppTaskRequestContext)ctx).getAppContext().getPreferences();
    String recentFolders = preferences.getValue("recentFolders");
    
    // Fetched before the early return, so primary content is requested even when nothing is
    // written to it.
    MarkupOutput markup = taskOutput.getPrimaryContent(true);
       
    if (recentFolders == null || StringUtils.isEmpty(recentFolders)) // No recent folders.
    {
      return;
    }
    
    // Copied into an ArrayList; an entry left empty by a double comma is just another id that
    // fails to load and is dropped.
    List<String> recentFolderIds = new ArrayList<String>(Arrays.asList(recentFolders.split(",")));
        
    WebObjectSource objSrc = session.getFactory().getObjectSource();
    
    // Prepare the block...
    BlockFactory bf = BlockFactory.getInstance();
    Block xmlBlockRoot = bf.newBlock();
    BlockList bl = bf.newBlockList();
    // The list is attached to the root now and filled in place by the loop below.
    xmlBlockRoot.getOrCreateProperty(BLK_OBJECTS, "List").setValue(bl);
    
    String newRecentFolders = new String();
    
    for (String folderId : recentFolderIds) {
      try {
        WebObjectInfo obj = objSrc.getObject(folderId, OBJECT_FOLDER_TYPE, true);
        Block objBlock = bf.newBlock();
        objBlock.getOrCreateProperty(BLK_OBJECT_ID, "String").setValue(obj.getID());
        objBlock.getOrCreateProperty(BLK_OBJECTS_NAME, "String").setValue(obj.getName());
        bl.add(objBlock);
        
        // Each kept id is appended with a trailing comma. For "a,b,c" where b fails, the result is
        // "a,c,".
        newRecentFolders = newRecentFolders.concat(folderId.concat(","));
      } catch (WebObjectsException e)
      {
        // drop folders that can no longer be loaded
        continue;
      }
    }
    
    // The comparison is on the exact string, so a stored value without a trailing comma, such as
    // "a,c", differs from the rebuilt "a,c," and is saved again.
    if(!newRecentFolders.equals(recentFolders))
    {
    	try
		{
			preferences.setValue("recentFolders", newRecentFolders);
			preferences.save();
		}
    	catch (PreferencesException e)
		{
		}
    }
    
    // With no loaded folders the output stays empty rather than holding an empty list.
    if (bl.size() > 0)
    	ctx.setRootBlock(xmlBlockRoot, markup);
  }  
}
