/*
 * Returns keyword suggestions for quick search as a block with an "items" list and a count "cn".
 * The keyword and an optional block count are read from the request. The block count is set on the
 * object source, and suggestions are fetched for the browser locale. Each keyphrase is lowercased
 * into an item. Object-layer errors are rethrown as TaskExceptions whose text, for five error
 * codes, is replaced by a localized message.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearchSuggestion;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Iterator;
import java.util.List;

/**
 * This task is used to complete the quick search automatically.
 * 
 */
public class GetSearchSuggestionsTask extends AbstractAppTask
{

  /** The keyword enter by the user */
  private TaskParameterMetadata keywordTaskParam;
  /** The number of the blocks */
  private TaskParameterMetadata blockCountTaskParam;

  private static final String PARAM_NAME_KEYWORD = "keyword";

  private static final String PARAM_NAME_BLOCK_COUNT = "blockCount";
  
  /**
   * Default for the blockCount parameter when the request omits it.
   */
  private static int DEFAULT_BLOCK_COUNT = 5;

  public GetSearchSuggestionsTask()
  {
    super("This task is used to complete the quick search automatically.");

    addSessionStateParam(false, null);
    this.keywordTaskParam = addParameterMetadata(PARAM_NAME_KEYWORD,
            "The keyword is needed to supply search results.", true, null);
    // Optional int parameter with a default, so getValue yields "5" when it is absent.
    this.blockCountTaskParam = addParameterMetadata(PARAM_NAME_BLOCK_COUNT,
            "The number of the blocks.", false, Integer.valueOf(DEFAULT_BLOCK_COUNT), "int", null);
  }

  public void processRequest(TaskRequestContext ctx, MarkupOutput output) throws TaskException
  {
    AppTaskRequestContext appCtx = (AppTaskRequestContext) ctx;
    RequestKeys keys = appCtx.getRequestKeys();
    checkForRequiredParameters(keys);
    String keyword = keywordTaskParam.getValue(keys);
    WebIServerSession session = appCtx.getWebIServerSession("sessionState", null);
    // Parsed as an int; a non-numeric value throws NumberFormatException, which the catch below
    // does not handle.
    int blockCount = Integer.parseInt(this.blockCountTaskParam.getValue(keys));
    WebObjectSource objectSource = session.getFactory().getObjectSource();
    // Set on the shared object source before the search, so it applies to the suggestion call.
    objectSource.setBlockCount(blockCount);
    try
    {
      // The browser locale id is parsed to an Integer here, so it must be numeric.
      List searchSuggestionList = objectSource.getSearchSuggestions(keyword, Integer.valueOf(appCtx.getAppContext().getBrowserLocaleId()));
      BlockFactory bf = BlockFactory.getInstance();
      Block blk = bf.newBlock();
      BlockList blockList = bf.newBlockList();
      blk.setOrCreateProperty("items", "List", blockList);
      // "cn" is the suggestion count, which matches the number of items added below.
      blk.setOrCreateProperty("cn", "Integer", searchSuggestionList.size());
      for (Iterator iterator = searchSuggestionList.iterator(); iterator.hasNext();)
      {
        WebSearchSuggestion searchSuggestion = (WebSearchSuggestion) iterator
                .next();
        // Keyphrases are lowercased with the default locale, so "Sales" becomes "sales".
        String keyphrase = searchSuggestion.getKeyphrase().toLowerCase();
        Block block = bf.newBlock();
        block.setOrCreateProperty("n", "String", keyphrase);
        blockList.add(block);
      }
      ctx.setRootBlock(blk, output);
    } catch (WebObjectsException e)
    {
      // The original error code is kept on the exception even when the text is replaced.
      TaskException te = new TaskException(replaceErrorDesc(appCtx, e.getErrorCode(), e.getMessage()));
      te.setTaskErrorCode(e.getErrorCode());
      throw te;
    }

  }
  
  /**
   * Maps five error codes onto three message keys. For a mapped code it returns the localized
   * "mstrWeb." message with each "#" replaced by " (adminInfo)", or with "#" removed when no
   * adminInfo preference is set. Any other code returns the original error text.
   */
  private String replaceErrorDesc(AppTaskRequestContext appRequest, int errorCode, String error){
    String errorDesc = "";
    switch(errorCode){
      case -2147212163:
      case -2147212157:
        errorDesc = "9243";
        break;
      case -2147212161:
      case -2147212156:
        errorDesc = "9245";
        break;
        
      case -2147212159:
        errorDesc = "9244";
        break;
    }
    // Only the switch cases assign a key, so an empty string here means the code was not mapped.
    if(StringUtils.isNotEmpty(errorDesc)){
      String adminInfo = appRequest.getAppContext().getPreferences().getValue("adminInfo");
      String contactAdminMessage = appRequest.getAppContext().getMessagesManager().getMessages(appRequest.getAppContext().getBrowserLocaleId()).getString("mstrWeb." + errorDesc).replace("#", StringUtils.isNotEmpty(adminInfo) ? " (" + adminInfo + ")" : "");
      return contactAdminMessage;
    }
    return error;
    
  }

}
