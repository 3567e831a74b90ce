/*
 * Returns localized message texts for a comma-separated list of keys. The constructor registers an
 * optional session state parameter plus the keys, prefix and locale parameters. processRequest
 * picks the message set for the requested locale ID, or the session's set when none is given. It
 * then prefixes each key and adds one block per key found to a descriptors list on the BaseBlock
 * root. Keys that have no message are left out rather than reported.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.StringTokenizer;

public class GetDescriptorsTask extends AbstractAppTask
{
  // Descriptor Ids whose value will be returned, delimited by comma
  public final static String PARAM_NAME_KEYS = "keys";
  private TaskParameterMetadata descIdsParam;

  // message key prefix
  public final static String PARAM_NAME_PREFIX = "prefix";
  private TaskParameterMetadata prefixParam;
  
  //localeID
  public final static String PARAM_NAME_LOCALEID = "localeID";
  private TaskParameterMetadata localeIdParam;
  
  /**
   * These are the block type used for the root and for each entry, and the property names the
   * client reads: descriptors holds the list, key holds the prefixed key and v holds the message
   * text.
   */
  private String BLOCK_NAME_BASEBLOCK = "BaseBlock";
  private String BLOCK_PARAM_NAME_DESCS = "descriptors";
  private String BLOCK_PARAM_NAME_KEY = "key";
  private String BLOCK_PARAM_NAME_VALUE = "v";

  private static final String TASK_DESC = "This is the task for retrieving descriptors for certain locale.";

  /**
   * Only the whole keys string is trimmed, not each token, so "a, b" looks up the second key with
   * its leading space. StringTokenizer also drops empty tokens, so "a,,b" yields just two keys.
   */
  private String delim = ",";

  public GetDescriptorsTask()
  {
    this(TASK_DESC);
  }

  public GetDescriptorsTask(String desc)
  {
    super(desc);
    // Add the session state parameter. Make it optional.
    addSessionStateParam(false, null);
    descIdsParam = addParameterMetadata(PARAM_NAME_KEYS, "The value of this parameter is a string which contains the keys of the descriptors to look for, deliminited by comma."
      , true, "", "simplestring", null);
    prefixParam = addParameterMetadata(PARAM_NAME_PREFIX, "The common prefix for descriptor keys. Default value is 'mstrWeb.'.", false, "mstrWeb.", "simplestring", null);
    localeIdParam = addParameterMetadata(PARAM_NAME_LOCALEID, 
        "The locale ID to localize on for descriptors. If this parameter is missing, the locale in application session will be used.", 
        false, null, "int", null);
  }

  @Override
  public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException
  {
    AppContext appContext = ((AppTaskRequestContext)context).getAppContext();
  
    RequestKeys keys = context.getRequestKeys();
    
    String lid = localeIdParam.getValue(keys);
    Messages messages = null;
    // A nonempty localeID selects that locale's messages from the manager; otherwise the session's
    // messages are used.
    if (StringUtils.isNotEmpty(lid))
    {
      messages = appContext.getMessagesManager().getMessages(lid);
    }
    else
    {
      messages = appContext.getMessages();
    }

    // find the common prefix for the message key
    String prefix = prefixParam.getValue(keys);

    // find the delimited properties whose values will be returned
    String keyStr = descIdsParam.getValue(keys);

    StringTokenizer st = new StringTokenizer(keyStr.trim(), this.delim);

    // get root block from context
    Block rootBlock = context.getRootBlock(BLOCK_NAME_BASEBLOCK, output);

    // get or create the descriptor block list
    BlockProperty descs = rootBlock.getOrCreateProperty(BLOCK_PARAM_NAME_DESCS, "List");
    // A new list is set on every request, so any list the descriptors property already held is
    // replaced rather than appended to.
    BlockList descList = BlockFactory.getInstance().newBlockList();
    descs.setValue(descList);

    String finalKey;
    String value;
    while (st.hasMoreTokens())
    {
      finalKey = st.nextToken();
      // For example, prefix "app." and keys "title,name" look up "app.title" and then "app.name";
      // the prefixed form is also what goes into the key property.
      if (prefix != null)
      {
        finalKey = prefix + finalKey;
      }

      // put it in only if the messages have it
      if (messages.hasString(finalKey) == false)
      {
        continue;
      }

      value = messages.getString(finalKey);

      // A failure while building any entry block ends the whole request as a malformed-request
      // error, and entries added before it stay in the list.
      try
      {
        Block descBlock = BlockFactory.getInstance().newBlock(BLOCK_NAME_BASEBLOCK);
        BlockProperty bp = descBlock.getOrCreateProperty(BLOCK_PARAM_NAME_KEY, "String");
        bp.setValue(finalKey);
        bp = descBlock.getOrCreateProperty(BLOCK_PARAM_NAME_VALUE, "String");
        bp.setValue(value);
        descList.add(descBlock);
      }
      catch (Exception e)
      {
        throw new TaskRequestMalformedException(e);
      }
    }
  }
}
