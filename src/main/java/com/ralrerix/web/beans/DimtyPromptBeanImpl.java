package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;

/**
 * Wraps a WebDimtyPrompt. Answer operations do nothing or return null when the prompt has no
 * answer object.
 */
class DimtyPromptBeanImpl extends PromptBeanImpl implements DimtyPromptBean
{
	private WebDimtyPrompt _webDimtyPrompt;
	
	/**
	 * Creates a new instance of <b>DimtyPromptBeanImpl</b>.
	 * 
	 * @param bibID The bean identifier.
	 * @param prompt The current prompt.
	 * @param promptsSource The owner of current bean.
	 * @param parent The parent PromptsBeanImpl bean.
	 */
	public DimtyPromptBeanImpl(int bibID, WebPrompt prompt, PromptsSource promptsSource, PromptsBeanImpl parent)
	{
		super(bibID, prompt, promptsSource, parent);
		// The bean installs its own event handler. The prompt must be a WebDimtyPrompt, or the
		// cast below throws ClassCastException.
		DimtyPromptEventHandlerImpl eventHandler = new  DimtyPromptEventHandlerImpl();
		setWebEventHandler(eventHandler);
		_webDimtyPrompt = (WebDimtyPrompt) prompt;
	}
	
	/**
	 * @see DimtyPromptBean#getAnswer()
	 */
	public WebDimty getAnswer()
	{
		WebDimty answer = _webDimtyPrompt.getAnswer(); 
		
		return answer;
	}
	
	
	/**
	 * @see DimtyPromptBean#clearAnswer()
	 */
	public void clearAnswer()
	{
		WebDimty answer = _webDimtyPrompt.getAnswer();
		if (answer != null)
		{
			answer.clear();
		}
	}
	
	
	/**
	 * @see DimtyPromptBean#addDimtyUnit(int)
	 */
	public WebDimtyUnit addDimtyUnit(int index)
	{
		WebDimtyUnit dimtyUnit = null;
		WebDimty answer = _webDimtyPrompt.getAnswer();
		if (null != answer)
		{
			dimtyUnit = answer.add(index);
		}
		return dimtyUnit;
	}


	/**
	 * @see DimtyPromptBean#addDimtyUnit(WebObjectInfo)
	 */
	public WebDimtyUnit addDimtyUnit(WebObjectInfo item)
	{
		WebDimtyUnit dimtyUnit = null;
		WebDimty answer = _webDimtyPrompt.getAnswer();
		if (null != answer)
		{
			dimtyUnit = answer.add(item);
		}
		return dimtyUnit;
	}


	/**
	 * @see DimtyPromptBean#getSearchObject()
	 */
	public WebSearch getSearchObject()
	{
		return _webDimtyPrompt.getSearchRestriction();
	}


	/**
	 * @see DimtyPromptBean#removeDimtyUnit(int)
	 */
	public void removeDimtyUnit(int key)
	{
		WebDimty answer = _webDimtyPrompt.getAnswer();
		if (answer != null)
		{
			answer.removeItemByKey(key);
		}
	}
	
	/**
	 * @see PromptBean#getAvailableItems()
	 */
	public WebDisplayUnits getAvailableItems()
	{
		// Suggested answers take precedence over the display helper's units. A WebObjectsException
		// is recorded as validation info and yields null rather than propagating.
		WebDisplayUnits availableItems = null;
		try
		{
			WebFolder suggestedAnswers = _webDimtyPrompt.getSuggestedAnswers();
			if (suggestedAnswers != null)
			{
				availableItems = suggestedAnswers.getChildUnits();
			}
			else
			{
				availableItems = _webDimtyPrompt.getDisplayHelper().getAvailableDisplayUnits();
			}
		}
		catch(WebObjectsException e)
		{
			setValidationInfo(new WebBeanErrorImpl(e));
			return null;
		}
		return availableItems;
	}

	
	/**
	 * @see PromptBean#getSelectedItems()
	 */
	public WebDisplayUnits getSelectedItems()
	{
		// Returns null, not an empty list, when the prompt has no answer.
		if (_webDimtyPrompt.hasAnswer())
		{
			WebDimty answer = _webDimtyPrompt.getAnswer();
			WebDisplayUnits answerItems = answer.getChildUnits();
			return answerItems;
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * @see DimtyPromptBean#getAvailableItemsAsFolder
	 */	
	public FolderBean getAvailableItemsAsFolder()
	{

		// Sources are tried in order: suggested answers, then the search restriction, then an
		// empty folder.
		FolderBeanImpl folderBean = new FolderBeanImpl();
		folderBean.setSessionInfo(this.getSessionInfo());
		WebFolder suggestedAnswers = _webDimtyPrompt.getSuggestedAnswers();
		
		// if there are suggested answers then use that as the folder
		if (suggestedAnswers != null)
		{
			folderBean.setFolderContent(suggestedAnswers);
		}
		else // otherwise use the search restruction
		{
			WebSearch webSearch = _webDimtyPrompt.getSearchRestriction();
			if (webSearch != null)
			{
				folderBean.setSearch(webSearch);
			}
			else // if there is no search restruction then return an empty folder
			{
				folderBean = new FolderBeanImpl();
			}
		}
		return folderBean;
	}

	
	/**
	 * @see DimtyPromptBean#getReportLevelDimtyUnit
	 */
	public WebDimtyUnit getReportLevelDimtyUnit()
	{
		WebDimty dimty = _webDimtyPrompt.getAnswer();
		// Reads the report-level unit from the answer's available units, or returns null when
		// there is no answer.
		WebDimtyUnit reportLevelUnit = (dimty != null) ? dimty.getAvailableUnit(-4) : null;
		return reportLevelUnit;
	}


}
