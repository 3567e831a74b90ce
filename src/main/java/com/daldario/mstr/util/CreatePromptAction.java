/*
 * Builds prompt objects of several kinds, saves them into a given folder and returns the new
 * object's ID. Expression and object prompts are made directly as new objects from the session's
 * object source, filled in and saved with saveAs. Elements and constant prompts go through a
 * PromptDefinitionBean instead. For those, the code puts an event ID, a source name "pdb.<event>"
 * and the event's parameters into RequestKeys, then calls handleRequest and collectData so the
 * bean applies them, and finally names and saves through the bean. The date, string and numeric
 * creators only choose the data type for createConstPrompt.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.EnumPromptDefinitionBeanEvents;
import com.ralrerix.web.beans.GenericRequestKeys;
import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.PromptDefinitionBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

public class CreatePromptAction
{
	/**
	 * Chooses whether an elements prompt is limited to one answer and how matching default
	 * elements are collected.
	 */
	public enum ElementsPromptValueType {SINGLE, MULTI}
	
	private static String CreateExpressionPrompt(MstrSession session, String name, String description, String longDescription, WebAttribute attribute, String formName, WebFolder folder) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		WebIServerSession webiSession = session.getWrapped();
		WebObjectSource objSource = webiSession.getFactory().getObjectSource();
		
		WebExpressionPrompt prt = (WebExpressionPrompt) objSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptExpression, name);
		prt.setDisplayedForms(-1);
		prt.setOrigin(attribute);
		
		// Now set the desired default form: 
		
		prt.getCustomDisplayedForms().clear();
		WebAttributeForms allforms = attribute.getForms();
		// The first form whose display name equals formName, ignoring case, becomes both the
		// default form and the single custom form; if none matches, no default is set and the list
		// stays empty.
		for (int i=0; i<allforms.size();i++)
		{
			WebAttributeForm form = allforms.get(i);
			if (formName.equalsIgnoreCase(form.getDisplayName())) {
				prt.setDefaultForm(form);
				prt.getCustomDisplayedForms().add(form);
				break;
		    }
		}
		
		prt.getCustomDisplayedForms().populate();		
		
		// You should also assign a name to the parameter before saving: 
		prt.setName(name);
		prt.setDescription(description);
		prt.setComments(new String[]{longDescription});
		
		// The ID of the returned object info is the saved prompt's ID, and that is what the caller
		// receives.
		WebObjectInfo obj = objSource.saveAs(prt, name, folder, true);
		return obj.getID();
	}
	
	public static String createObjectPrompt(MstrSession session, String name, String description, String longDescription, List<WebObjectInfo> values, WebFolder folder, List<WebObjectInfo> answers) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		WebIServerSession webiSession = session.getWrapped();
		WebObjectSource objSource = webiSession.getFactory().getObjectSource();
		
		WebObjectsPrompt prt = (WebObjectsPrompt) objSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects, name);
		// Every object in values is offered as a suggested answer, in list order; a null values
		// list throws before anything is saved.
		WebFolder suggestedAnswers = prt.getSuggestedAnswers(true);
		for (WebObjectInfo info : values)
		{
			suggestedAnswers.add(info);
		}
		
		// Null and empty answers both leave the default answer untouched.
		if (answers != null && !answers.isEmpty())
		{
			WebFolder defaultAnswer = prt.getDefaultAnswer();
			for (WebObjectInfo info : answers)
			{
				defaultAnswer.add(info);
			}
		}
		
		// You should also assign a name to the parameter before saving: 
		prt.setName(name);
		prt.setDescription(description);
		prt.setComments(new String[]{longDescription});
		WebObjectInfo obj = objSource.saveAs(prt, name, folder, true);
		return obj.getID();
	}

	public static String CreateElementsPrompt(MstrSession session, String name, String title, String description, String longDescription, WebObjectInfo attribute, String defaultAnswer, ElementsPromptValueType answerType, WebFolder folder) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		// Checked first because the attribute's ID and display name are sent to the bean as
		// request parameters below.
		if (attribute == null)
		{
			throw new IllegalArgumentException("Binded attribute not specified");
		}
		
		WebIServerSession webiSession = session.getWrapped();

		BeanFactory bf = BeanFactory.getInstance();
		PromptDefinitionBean pdb =  (PromptDefinitionBean)bf.newBean("PromptDefinitionBean");
		// The session and the prompt type are set on the new bean before any event is handled, so
		// the set-attribute event acts on an elements prompt definition.
		pdb.setSessionInfo(webiSession);
		pdb.setPromptType(EnumWebPromptType.WebPromptTypeElements);
		
		// event that binds the attribute to the prompt
		String setAttributeEvt = String.valueOf(EnumPromptDefinitionBeanEvents.PROMPTDEF_EVENT_SET_ATTRIBUTE);
		String attrID = attribute.getID();
		String attrName = attribute.getDisplayName();

		RequestKeys frameKeys = new GenericRequestKeys();
		frameKeys.add(GenericWebEvent.URL_EVENT_NAME, setAttributeEvt);
		frameKeys.add(GenericWebEvent.URL_SOURCE_NAME, "pdb."+setAttributeEvt);

		frameKeys.add("attributeID", attrID);
		frameKeys.add("attributeName", attrName);
		// handleRequest applies the set-attribute event and collectData updates the bean, and
		// getWebPrompt is read only after both so the prompt reflects the bound attribute.
		pdb.handleRequest(frameKeys);
		pdb.collectData();
		
		WebElementsPrompt webPrt = (WebElementsPrompt) pdb.getWebPrompt();

        WebElements defaultWebElements = webPrt.getDefaultAnswer();
		// Cleared so that only elements matched below end up in the default answer, even if the
		// prompt already held defaults.
		defaultWebElements.clear();
        WebAttribute webAttribute = webPrt.getOrigin(); 
		WebElements allWebElements;
		// A failed element fetch is not fatal: the prompt is still saved, just without a default
		// answer.
		try
		{
			allWebElements = webAttribute.getElementSource().getElements();
		}
		catch(WebObjectsException ex)
		{
			// no element list available
			allWebElements = null;
		}
		 
		switch (answerType)
		{
			case SINGLE:
			{
				// Limits the prompt to one selection; the loop then stops at the first element
				// whose display name matches defaultAnswer ignoring case.
				webPrt.setMax("1");			
				if (allWebElements != null && defaultAnswer != null && !defaultAnswer.isEmpty())
				{
					for (int k=0; k<allWebElements.size(); k++)
					{
						WebElement we = allWebElements.get(k);
						String elemName = we.getDisplayName();
						if (elemName.equalsIgnoreCase(defaultAnswer))
						{
							String elemID = we.getElementID();
							defaultWebElements.add(elemID).setDisplayName(elemName);
							break;
						}
					}
					
					// Runs even when nothing matched, in which case the answer is the empty,
					// cleared collection.
					webPrt.setAnswer(defaultWebElements);
				}
				
				break;
			}
			case MULTI:
			{					
				// No maximum is set here, and every element whose display name matches the single
				// defaultAnswer string is added, so defaultAnswer "north" would pick both "North"
				// and "NORTH" if both exist.
				if (allWebElements != null && defaultAnswer != null && !defaultAnswer.isEmpty())
				{
					for (int k=0; k<allWebElements.size(); k++)
					{
						WebElement we = allWebElements.get(k);
						String elemName = we.getDisplayName();
						if (defaultAnswer.equalsIgnoreCase(elemName))
						{
							String elemID = we.getElementID();
							defaultWebElements.add(elemID).setDisplayName(elemName);
						}
					}

					webPrt.setAnswer(defaultWebElements);
				}
				
			    break;
			}
			// Only prints a message; the prompt is still named and saved with no default answer. A
			// null answerType fails at the switch instead.
			default: System.out.println("Unknown answer type of ElementsPrompt: " + answerType.name());
		}

		pdb.setName(name);
        webPrt.setTitle(title);
        webPrt.setDescription(description);
        webPrt.setComments(new String[]{longDescription});
        
        // Saves into the folder given by its ID, so folder must not be null; the new object's ID
        // is then read back from the bean.
        pdb.saveAs(name, description, folder.getID(), true);
		return pdb.getObjectID();
	}
	
	public static String CreateDatePrompt(MstrSession session, String name, String title, String description, String longDescription, String defaultValue, WebFolder folder) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		// These three creators differ only in the data type constant they pass to
		// createConstPrompt.
		return createConstPrompt(session, name, title, description, longDescription, defaultValue, folder, EnumDSSXMLDataType.DssXmlDataTypeDate);
	}
	
	public static String CreateStringPrompt(MstrSession session, String name, String title, String description, String longDescription, String defaultValue, WebFolder folder) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		return createConstPrompt(session, name, title, description, longDescription, defaultValue, folder, EnumDSSXMLDataType.DssXmlDataTypeChar);
	}
	
	public static String CreateNumericPrompt(MstrSession session, String name, String title, String description, String longDescription, String defaultValue, WebFolder folder) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		return createConstPrompt(session, name, title, description, longDescription, defaultValue, folder, EnumDSSXMLDataType.DssXmlDataTypeNumeric);
	}	
	
	/**
	 * Creates a constant prompt whose value type is given by type, an EnumDSSXMLDataType constant
	 * such as DssXmlDataTypeDate.
	 */
	public static String createConstPrompt(MstrSession session, String name, String title, String description, String longDescription, String defaultValue, WebFolder folder, int type) throws MSTRWebAPIException, WebException, WebBeanException, WebObjectsException
	{
		WebIServerSession webiSession = session.getWrapped();

		BeanFactory bf = BeanFactory.getInstance();
		PromptDefinitionBean pdb =  (PromptDefinitionBean)bf.newBean("PromptDefinitionBean");
		pdb.setSessionInfo(webiSession);
		pdb.setPromptType(EnumWebPromptType.WebPromptTypeConstant);
		
		// This method sets the type of this constant. 
		// Subfield constants like 0xNN00 are not valid parameters for this method.		
		pdb.setConstantPromptDataType(type);
		
		// The default-value event is sent only for a non-empty default, and the string reaches the
		// bean unchanged; otherwise the prompt is saved with no default answer.
		if (defaultValue != null && !defaultValue.isEmpty())
		{
			// event that sets the default value
			String setDefaultValEvt = String.valueOf(EnumPromptDefinitionBeanEvents.PROMPTDEF_EVENT_SET_CST_DEFAULT_ANSWER);
			RequestKeys frameKeys = new GenericRequestKeys();
			frameKeys.add(GenericWebEvent.URL_EVENT_NAME, setDefaultValEvt);
			frameKeys.add(GenericWebEvent.URL_SOURCE_NAME, "pdb."+setDefaultValEvt);			
			frameKeys.add("value", defaultValue);			

			pdb.handleRequest(frameKeys);
			pdb.collectData();
		}
		
		pdb.setName(name);
		// Title, description and comments go on the bean's prompt object, while the name is set on
		// the bean itself; longDescription becomes a one-item comments array.
		pdb.getWebPrompt().setTitle(title);
		pdb.getWebPrompt().setDescription(description);
		pdb.getWebPrompt().setComments(new String[]{longDescription});
		
		pdb.saveAs(name, description, folder.getID(), true);
		return pdb.getObjectID();
	}	
}
