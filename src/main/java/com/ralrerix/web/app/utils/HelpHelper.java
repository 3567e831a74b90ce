package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.gui.Editor;
import com.ralrerix.web.app.gui.GuiElementFactory;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.MessageInfo;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.tags.ImageTag;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;

/**
 * Builds help URLs, either under the web resource folders or an absolute admin-configured URL, and
 * renders help buttons.
 */
public class HelpHelper {
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.HelpHelper";

	public static final String HELP_TYPE_NONE = "none";
	public static final String HELP_TYPE_USER 	= "user";
	public static final String HELP_TYPE_ADMIN 	= "admin";
	public static final String HELP_TYPE_CUSTOM = "help";
	
	public static final String TYPE_HELP_CUSTOM_TAG = "custom";
	public static final String TYPE_HELP_USER_TAG = "helpUser";
	public static final String TYPE_HELP_ADMIN_TAG = "helpAdmin";
	
	private static final String HELP_USER_FOLDER_NAME = "WebUser";
	private static final String HELP_ADMIN_FOLDER_NAME = "WebAdmin";
	private static final String HELP_MOBILE_ADMIN_FOLDER_NAME = "MobileServer";
	private static final String HELP_508_FOLDER_NAME = "508";
	private static final String HELP_DHTML_FOLDER_NAME = "WebHelp";
	private static final String HELP_USER_MAIN_PAGE = "RalreRix_Web_Help.htm"; 
	private static final String HELP_ADMIN_MAIN_PAGE = "RalreRix_Web_Administrator_Help.htm"; 
	private static final String HELP_MOBILE_ADMIN_MAIN_PAGE = "mobileserver.htm"; 
	private static final String LOCALE_FOLDER_PREFIX = "Lang_";
	private static final String FOLDER_BREAK = "/";
	private static final String TOPIC_BREAK	 = "#";
	
	private static final String BUTTON_HELP_CSS = "mstrIcon-btn mstrIcon-btnHelp";
	private static final String BUTTON_HELP_ACCESS_CSS = "mstrIcon-btn mstrIcon-btnHelpAcc";
	private static String IMAGE_HELP = "btnHelp_red.gif";
	private static String IMAGE_BLANK = "../images/1ptrans.gif";
	
	private static final String DEFAULT_HELP_LOCALE_ID = "1033"; // 1033 => English (United States);
	
	public static String getHelpLink(String helpType, AppContext ctx, String helpTopic) {
		return getHelpLink(HELP_TYPE_CUSTOM.equals(helpType)||TYPE_HELP_CUSTOM_TAG.equals(helpType),
							HELP_TYPE_USER.equals(helpType)||TYPE_HELP_USER_TAG.equals(helpType),
							ctx, helpTopic);
	}
	
	/**
	 * ctx must not be null. adminPreferences must be non-null for user help or for the absolute
	 * URL case, because its values are read without a check.
	 */
	public static String getHelpLink(boolean iscustomHelp, boolean isUserHelp, AppContext ctx, String helpTopic) {
		boolean accessibility = false;

		MessagesManager messagesMgr = ctx.getMessages().getMessagesManager();
		String browserLanguage 		= messagesMgr.getBrowserLocale(ctx.getBrowserLocaleId()); 
		
		// retrieve part of the locale info needed for help link creation
		MessageInfo msgInfo 		= messagesMgr.getMessageInfo(browserLanguage);

		Preferences adminPreferences = ControllerHelper.getAdminPrefs();
		// Check whether default dynamic help is enabled (folder below virtual directory) 
		// or we're using an absolute URL.
		boolean isAbsoluteURL = (adminPreferences == null || "0".equals(adminPreferences.getValue("helpLocation")))? false:true;
		
		Preferences preferences = ctx.getPreferences();
		
		// Accessible (508) help is used only for user help in English
		// when the accessibility preference is turned on.
		try {
			// Any failure while reading the preference only disables accessible help. The error
			// log is suppressed for that call and always re-enabled in the finally block.
			LoggerHelper.setSuppressNextErrorLog(true);
			if (isUserHelp && browserLanguage.equals(DEFAULT_HELP_LOCALE_ID) && preferences != null 
					&& "1".equals(preferences.getValue("accessibility")))
				accessibility = true;
			} catch (Exception e) {
				//intentionally empty
			} finally {
			// make sure this gets set to false even if there is an exception.
			LoggerHelper.setSuppressNextErrorLog(false);
		}
		
		// if MessageInfo is not available the browser locale is kept
		if (msgInfo != null) {
			// Accessible help forces the 1033 folder. Otherwise the help locale from MessageInfo,
			// which may differ for user and admin help, replaces the browser locale.
			browserLanguage = (accessibility)? DEFAULT_HELP_LOCALE_ID : msgInfo.getHelpLocaleId(isUserHelp);
		}
		
		StringBuffer sb = new StringBuffer();
		if (isAbsoluteURL) {
			sb.append(adminPreferences.getValue("helpUrl"));
		} else {
			sb.append(getResourceFolder(ctx, iscustomHelp));
		}
		
		if (iscustomHelp) {
			if (StringUtils.isNotEmpty(helpTopic)) {
				//Remove last slash of resource folder to avoid 2 slashes if help topic starts with /.
				if (sb.toString().endsWith(FOLDER_BREAK) && helpTopic.startsWith(FOLDER_BREAK)){
					sb.deleteCharAt(sb.length()-1);
				}
				sb.append(helpTopic);
				int start = -1, end = -1;
				// because we are replacing the Lang_X in the middle
				// need to find the first occurrance of the */ pair
				start = sb.indexOf(FOLDER_BREAK + LOCALE_FOLDER_PREFIX);
				if (start != -1) {
					// then search for the end of that folder and replace it's value
					end = sb.indexOf(FOLDER_BREAK,start + 1);
					if (end != -1) {
						sb.replace(start + 1, end, LOCALE_FOLDER_PREFIX + browserLanguage);
					}
				}
			} else {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "getHelpLink", "Cannot generate link for custom help, helpTopic not provided.");
			}
		} else {
			boolean isMobileAdmin = ctx.getFeatures().isFeatureAvailable("mobile-server");

			// Get the help page: the configured user help page for User,
			// or the default one for Admin.
			String helpPage =	(isUserHelp)?	adminPreferences.getValue("userHelpPage") :
											(isMobileAdmin) ? HELP_MOBILE_ADMIN_MAIN_PAGE : HELP_ADMIN_MAIN_PAGE;
			// This produces paths like WebUser/WebHelp/Lang_1033/<page>, using 508 instead of
			// WebHelp for accessible help.
			sb.append( (isUserHelp) ? HELP_USER_FOLDER_NAME : (isMobileAdmin) ? HELP_MOBILE_ADMIN_FOLDER_NAME : HELP_ADMIN_FOLDER_NAME )
			  .append(FOLDER_BREAK)
			  .append( (accessibility) ? HELP_508_FOLDER_NAME : HELP_DHTML_FOLDER_NAME )
			  .append(FOLDER_BREAK)
			  .append( LOCALE_FOLDER_PREFIX +  browserLanguage )
			  .append(FOLDER_BREAK)
			  .append( helpPage );
		
			if (StringUtils.isNotEmpty(helpTopic)) {
				// only add the topic separator if the help page does not already contain one
				if (helpPage.indexOf(TOPIC_BREAK) < 0) {
				sb.append(TOPIC_BREAK);
				}
				sb.append(helpTopic);
			}
		}

		return sb.toString();
	}

	/**
	 * This method returns the path to the folder used for custom (or non-custom listed above) help pages.
	 * @param ctx 
	 * @param isCustomHelp if true, the resourceFolder returned is going to be related to custom help, otherwise
	 * 					   it'll be related to a content pack that's part of Web.
	 * @return Path to folder where the requested help content is located, or an empty string without a context
	 */

	private static String getResourceFolder(AppContext ctx, boolean isCustomHelp) {
		String resourceFolder = "";
		if (ctx == null)
			return resourceFolder;
		if (isCustomHelp) 
			resourceFolder = ctx.getResourcesFolder("CustomHelp");
		else
			resourceFolder = ctx.getResourcesFolder("Help");
		return resourceFolder;
	}
	
	/**
	 * Create and render full help button.
	 * If helpType is not set to "none" then we also create hyperlink for help.
	 * @param output
	 * @param helpType
	 * @param helpTopic
	 * @param ctx
	 */
	public static void renderHelpButton(MarkupOutput output, String helpType, String helpTopic, AppContext ctx) {
		Tag div = TagsFactory.getInstance().newDivTag();
		
		Editor editor = GuiElementFactory.getInstance().newEditor(ctx);
		HelpHelper.renderHelpButton(div.getContent(), helpType, helpTopic, editor);
		
		div.render(output);
	}
	
	/**
	 * Render help button by using specified editor.
	 * @param output
	 * @param helpType
	 * @param helpTopic
	 * @param editor
	 */
	public static void renderHelpButton(MarkupOutput output, String helpType, String helpTopic, Editor editor) {
		editor.setHelpType (helpType);
		editor.setHelpTopic (helpTopic);
		editor.renderHelpButton(output);
	}
	
	/**
	 * Create and render the help button image, wrapped in a help hyperlink
	 * unless helpType is "none".
	 * It's used from different places so we set default css style and IMAGE_HELP.
	 * @param output
	 * @param helpType
	 * @param helpTopic
	 * @param altText
	 * @param component
	 * @param ctx
	 */
	public static void renderHelpButton(
				MarkupOutput output, String helpType, String helpTopic, String altText, WebComponent component, AppContext ctx) {
		
		ImageTag image = HTMLHelper.newImageTag(IMAGE_BLANK, null, null, altText);
		// Output format 4 is the accessible one (see getOutputFormatToUse), so the visible image
		// and its accessible style are used only there; other formats use the blank image with a
		// CSS icon.
		if(component != null && component.getOutputFormat() == 4){
			image.setSrc(IMAGE_HELP);
			image.setCssClass(BUTTON_HELP_ACCESS_CSS);		
		}
		else image.setCssClass(BUTTON_HELP_CSS);		
		image.setAttribute("border", null);
		
		// A null helpType is not "none", so it still produces a link, built as admin help.
		if (StringUtils.isNotEqual(helpType, HELP_TYPE_NONE)) {
			
			Tag anchor = TagsFactory.getInstance().newAnchorTag();
			anchor.setAttribute("href", HelpHelper.getHelpLink(helpType, ctx, helpTopic) );
			anchor.setAttribute("target", "_new");
			anchor.addChild(image);
			
			anchor.render(output);
		}
		else
			// create just image
			image.render(output);
	}
}
