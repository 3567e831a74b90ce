/*
 * Applies the arguments of a hyperlink edit event to a container's hyperlinks. clear and
 * editHyperLinks set only the new-window flag, editHyperLink updates the link at the index given
 * by the event, and addHyperLink appends a new link and fills it. setHyperLink copies the common
 * fields; for non-URL links it also resolves the target object and parses the prompt answers from
 * a nested flat-state string. Numeric arguments go through Integer.parseInt, so a missing or
 * non-numeric value throws NumberFormatException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.objects.WebHyperLink;
import com.ralrerix.web.objects.WebHyperLinkAnswer;
import com.ralrerix.web.objects.WebHyperLinkAnswers;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebHyperLinks;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

class HyperLinksEventHandlerHelper {
	/**
	 *  
	 * @param hc Hyperlink Container
	 */
	public HyperLinksEventHandlerHelper(WebHyperLinkContainer hc, WebEvent evt) {
        this._hc = hc;
        this._event = evt;
    }
	
	public void clear() throws WebObjectsException {
		WebHyperLinks hl = _hc.getHyperLinks();
        hl.clear();
        // The flag is true only when the argument is exactly "1"; a missing argument gives false.
        hl.setOpenInNewWindow("1".equals(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_NEW_WINDOW)));
	}
	
	public void editHyperLinks() throws WebObjectsException {
		 _hc.getHyperLinks().setOpenInNewWindow("1".equals(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_NEW_WINDOW)));
	}
	
	public void editHyperLink(WebObjectsFactory factory ) throws WebObjectsException {
		 int idx = Integer.parseInt(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_INDEX));
		 setHyperLink(_hc.getHyperLinks().get(idx),factory);
	}
	
	private void setHyperLink(WebHyperLink hl,WebObjectsFactory factory ) throws WebObjectsException {
	
		hl.setDefault("1".equals(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_IS_DEFAULT)));
		hl.setDisplayText(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_DISPLAY));
		int linkType = Integer.parseInt(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_TYPE));
		hl.setLinkType(linkType);
		hl.setDefaultAnswerMode(Integer.parseInt(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_ANY_OTHER_PROMPTS)));
		
		// URL links only take the URL; the target, selector options and prompts are ignored.
		if (linkType == WebHyperLink.LINK_TYPE_URL || linkType == WebHyperLink.LINK_TYPE_MOBILE_URL) {
			
			hl.setURL(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_URL));
		
		} else {
			String strObj = _event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_ID);
     		// With an empty target ID, the existing target, selector options and answers stay as
     		// they are.
     		if (StringUtils.isNotEmpty(strObj)) {
     			WebObjectSource objSrc = factory.getObjectSource();
				hl.setTargetObject(objSrc.getObject(strObj, Integer
						.parseInt(_event
								.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_TYPE)),
						Integer.parseInt(_event
								.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_TARGET_SUBTYPE))));  
				
				hl.setSelectorOptions(_event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_SELECTOR_OPTIONS));
				
				String optionString =  _event.getArgumentValue(EnumViewBeanEvents.VIEW_EVENT_ARGUMENT_HYPERLINK_PROMPTS);
     			// The argument holds a nested tokenizer. Each string token in it encodes one
     			// answer: prompt ID, prompt name, answer mode, origin, and then, in some cases,
     			// the origin type and a form ID.
     			FlatStateTokenizer fst = new FlatStateTokenizer(optionString);
     			if(fst.hasMoreTokens())	{
     				FlatStateTokenizer fst2 = fst.nextTokenizer();
     				String answerstr = "";
		     		WebHyperLinkAnswers answers = hl.getAnswers();
		     		// Existing answers are cleared only when the prompt string has tokens, so an
		     		// empty argument keeps the old answers.
		     		answers.clear();		
		     		// The loop ends at the first null or empty answer string.
		     		while(StringUtils.isNotEmpty(answerstr = fst2.nextStr())) {
		     			// fst is reused for the current answer; the outer tokenizer is no longer
		     			// needed once fst2 is taken.
		     			fst = new FlatStateTokenizer(answerstr);
		     			WebHyperLinkAnswer answer = answers.add();
						int promptID = fst.nextInt();
						String promptName = fst.nextStr();
						int answerMode= fst.nextInt();										
						answer.setPrompt(promptName, promptID);
						answer.setAnswerMode(answerMode);
     			
						String originValue = fst.nextStr();
						
						// The origin type and form ID tokens are read only when the origin is
						// non-empty and the prompt type, read after setPrompt, is 1 or 2.
						if(StringUtils.isNotEmpty(originValue) && (answer.getPromptType() == 2 || answer.getPromptType() == 1 ))
						{
							
							answer.setPromptOrigin(originValue, fst.nextInt());
							if(answer.getPromptType() == 1 && answer.getPromptOriginType() == 12)
							{
								String formID = fst.nextStr();
								if(StringUtils.isNotEmpty(formID))
								{
									answer.setFormID(formID);
								}
							}
							
						}
		     		}
     			}
			}
		}	
	}
	
	public void addHyperLink(WebObjectsFactory factory) throws WebObjectsException {
		 setHyperLink(_hc.getHyperLinks().add(),factory);
	}

	private WebHyperLinkContainer _hc;
    private WebEvent _event;
}
