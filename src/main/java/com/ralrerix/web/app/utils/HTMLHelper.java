package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.app.PaperSizes;
import com.ralrerix.web.app.PaperSizesList;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.WebAttribute;
import com.ralrerix.web.app.WebAttributeList;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.app.beans.ServletEvent;
import com.ralrerix.web.app.utils.cache.ResourceCacheManager;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.NamespaceEncoder;
import com.ralrerix.web.platform.ParameterBuilder;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tags.ImageTag;
import com.ralrerix.web.tags.InputTag;
import com.ralrerix.web.tags.SelectTag;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * HTML Helper
 *
 * @remarks Helper to render HTML elements.
 */
@SuppressWarnings(value = {"WeakerAccess"})
public class HTMLHelper {
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.HTMLHelper";
	private static final String COMBO_TRANSFORM_FILE = "/WEB-INF/xml/FillCombo.xsl";
	public static final String INPUT_TYPE_RADIO   = "RADIO";
	public static final String INPUT_TYPE_CHECKBOX   = "CHECKBOX";
	public static final String INPUT_TYPE_TEXT   = "TEXT";
	public static final String INPUT_TYPE_SUBMIT   = "SUBMIT";
	public static final String INPUT_TYPE_HIDDEN   = "HIDDEN";
	private static final String OFFICE_PROPERTIES_FILE = "office.properties";

    private static final HTMLEncoder htmlEncoder;

    static {
        // One shared encoder is configured once for the whole class. Changing its settings affects
        // every caller of encode.
        htmlEncoder = new HTMLEncoder();
        htmlEncoder.setEncodeSpacesAsNonBreaking(true);
    }
    public static final String INPUT_TYPE_BUTTON   = "BUTTON";
    public static final String DEFAULT_FORM_METHOD = "GET";
    public static final String DEFAULT_FORM_NAME = "mstrForm";
	public static final String CSS_ERROR_TITLE = "error-title";
	public static final String CSS_ERROR_MESSAGE = "error-message";
	
	// The lower bound used by computeTextboxSize.
	private static final int MIN_TEXT_BOX_SIZE = 8;
	    
    /**
     * Generate skip navigation link
     *
     * @param pAppContext the appContext
     * @param pElementIDToLink the pElementIDToLink
     *
     * @return the link HTML, empty if there is no appContext
     */
	static public String generateSkipNavigationLinkHeader(AppContext pAppContext, String pElementIDToLink) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateSkipNavigationLinkHeader",
                    new Object[]{pAppContext, pElementIDToLink});
        }
        
		StringBuffer htmlCode = new StringBuffer();
		if (pAppContext != null) {
			Messages msg = pAppContext.getMessages();
			
			// The header image is written at a fixed 222 by 27 pixels. The alt text comes from the
			// messages so screen readers announce the skip link.
			String path = pAppContext.getResourcesFolder("Image") + "header_mstr_web.gif";
			htmlCode.append("<A HREF=\"#").append(pElementIDToLink).append("\" CLASS=\"").append("mstrLink").append("\">");
			generateIMG(htmlCode, 0, path, 222 , 27, msg.getString("mstrWeb.1884"), 0, "", "");
			htmlCode.append("</A>");
        }
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateSkipNavigationLinkHeader", htmlCode.toString());
        }
        
        return htmlCode.toString();
    }

    /**
     * Generate skip navigation link target
     *
     * @param pAppContext the appContext
     * @param pElementIDToTarget the pElementIDToTarget
     *
     * @return the anchor HTML, empty if there is no appContext
     */
    static public String generateSkipNavigationLinkTarget(AppContext pAppContext, String pElementIDToTarget) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateSkipNavigationLinkTarget",
                    new Object[]{pAppContext, pElementIDToTarget});
        }

		StringBuffer htmlCode = new StringBuffer();
		if (pAppContext != null){		
			// A one-pixel image is placed inside the anchor so the target is not an empty element.
			String path = pAppContext.getResourcesFolder("Image") + "1ptrans.gif";
			htmlCode.append("<A NAME=\"").append(pElementIDToTarget).append("\">");
			generateIMG(htmlCode, 0, path, 1 , 1, "", 0, "", "");
			htmlCode.append("</A>");
        }
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateSkipNavigationLinkTarget", htmlCode.toString());
        }

        return htmlCode.toString();
    }

    /**
     * Generate Indent
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     */
    static public void generateIndent(MarkupOutput markupOutput, int indents) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIndent", new Object[]{markupOutput, String.valueOf(indents)});
        }
        
		for (int i = 0; i < indents; i++) {
			markupOutput.append("\t");
        }
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIndent");
        }
    }

    /**
     * Generate Indent
     *
     * @param b the b
     * @param indents the indents
     */
    static public void generateIndent(StringBuffer b, int indents) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIndent", new Object[]{b, String.valueOf(indents)});
        }
        
		for (int i = 0; i < indents; i++) {
			b.append("\t");
        }
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIndent");
        }
    }

    static public void generateSPAN(MarkupOutput markupOutput, int indents, String cssClass, String s) {
    	generateSPAN(markupOutput, indents, cssClass, s, true);
    }
        
    static public void generateSPAN(MarkupOutput markupOutput, int indents, String cssClass, String s, boolean pEncode) {
        HTMLHelper.generateIndent(markupOutput, indents);
        markupOutput.append("<SPAN CLASS=\"");
        markupOutput.append(cssClass);
        markupOutput.append("\">");
        if(pEncode){
        	markupOutput.append(HTMLHelper.encode(s));
        } else {
        	markupOutput.append(s);
        }
        markupOutput.append("</SPAN>");
    }

    /**
     * Generate FONT tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pFont the pFont
     * @param pFontSize the pFontSize
     */
	static public void generateFONT(MarkupOutput markupOutput, int indents, String pFont, int pFontSize) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateFONT",
                    new Object[]{markupOutput, String.valueOf(indents), pFont, String.valueOf(pFontSize)});
        }
        
		generateIndent(markupOutput, indents);
 		markupOutput.append("<FONT FACE=\"");
 		markupOutput.append(pFont);
 		markupOutput.append("\" SIZE=\"");
 		markupOutput.append(Integer.valueOf(pFontSize));
 		markupOutput.append("\">");
                    
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateFONT");
        }
    }

	/**
	 * Generate IMG tag without size
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pIMG the pIMG
	 * @param pAltText the pAltText
	 */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pAltText) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateIMG",
					new Object[]{markupOutput, String.valueOf(indents), pIMG, pAltText});
		}

		generateIndent(markupOutput, indents);
		markupOutput.append("<IMG SRC=\"");
		markupOutput.append(pIMG);
		markupOutput.append("\" TITLE=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" ALT=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" />");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateIMG");
		}
	}

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, int pWidth, int pHeight) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, String.valueOf(pWidth),
                        String.valueOf(pHeight)});
        }
        
		generateIMG(markupOutput, indents, pIMG, pWidth, pHeight, "", 0);
                    
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pWidth, String pHeight,
							String pAltText, int pBorder, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, pWidth, pHeight, pAltText,
                        String.valueOf(pBorder), pExtraAttributes});
        }
        
		// Sizes that do not parse fall back to 0 for both width and height, even if only one was
		// bad. The tag is still written with WIDTH and HEIGHT of 0.
		int iWidth = 0;
		int iHeight = 0;

		try {
			iWidth = Integer.parseInt(pWidth);
			iHeight = Integer.parseInt(pHeight);
 		} catch (NumberFormatException e) {
            if (Log.logger.isLoggable(Level.WARNING)) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "generateIMG",
                        "Invalid String for width or height (expected an integer): (" + pWidth + "/" + pHeight + ").", e);
            }
		}
                
		generateIMG(markupOutput, indents, pIMG, iWidth, iHeight, pAltText, pBorder, "", pExtraAttributes);

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, int pWidth, int pHeight,
							String pAltText, int pBorder) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, String.valueOf(pWidth),
                        String.valueOf(pHeight), pAltText, String.valueOf(pBorder)});
        }
        
		generateIMG(markupOutput, indents, pIMG, pWidth, pHeight, pAltText, pBorder, "");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, int pWidth, int pHeight,
							String pAltText, int pBorder, String pAlign) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, String.valueOf(pWidth), String.valueOf(pHeight),
                        pAltText, String.valueOf(pBorder), pAlign});
        }
		generateIMG(markupOutput, indents, pIMG, pWidth, pHeight, pAltText, pBorder, pAlign, "");
                    
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pAppendToSRC the pAppendToSRC
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pAppendToSRC, int pWidth,
							int pHeight, String pAltText, int pBorder, String pAlign, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, pAppendToSRC, String.valueOf(pWidth),
                        String.valueOf(pHeight), pAltText, String.valueOf(pBorder), pAlign, pExtraAttributes});
        }

		generateIMG(markupOutput, indents, "", pIMG, pAppendToSRC, pWidth, pHeight, pAltText, pBorder, pAlign,
				pExtraAttributes);

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pAppendToSRC the pAppendToSRC
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pID, String pIMG, String pAppendToSRC,
							int pWidth, int pHeight, String pAltText, int pBorder, String pAlign,
							String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pID, pIMG, pAppendToSRC,
                        String.valueOf(pWidth), String.valueOf(pHeight), pAltText, String.valueOf(pBorder), pAlign,
                        pExtraAttributes });
        }
        
		generateIndent(markupOutput, indents);
        markupOutput.append("<IMG");
        // pID, pAlign and pExtraAttributes must not be null; an empty string leaves the attribute
        // out. The SRC is pIMG followed by pAppendToSRC, written raw.
        if (pID.length() > 0) {
            markupOutput.append(" ID=\"");
            markupOutput.append(pID);
            markupOutput.append("\"");
        }
        markupOutput.append(" SRC=\"");
        markupOutput.append(pIMG);
        markupOutput.append(pAppendToSRC);
        markupOutput.append("\" WIDTH=\"");
        markupOutput.append(Integer.valueOf(pWidth));
        markupOutput.append("\" HEIGHT=\"");
        markupOutput.append(Integer.valueOf(pHeight));
        markupOutput.append("\" TITLE=\"");
        // Alt text is attribute-encoded and written as both TITLE and ALT, so tooltips match the
        // accessible text.
        markupOutput.append(encodeAttribute(pAltText));
        markupOutput.append("\" ALT=\"");
        markupOutput.append(encodeAttribute(pAltText));
        markupOutput.append("\" BORDER=\"");
        markupOutput.append(Integer.valueOf(pBorder));
        markupOutput.append("\" ");
        if (pAlign.length() > 0) {
            markupOutput.append("ALIGN=\"");
            markupOutput.append(pAlign);
            markupOutput.append("\" ");
        }
        markupOutput.append(pExtraAttributes);
        markupOutput.append("></IMG>");
 
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pAppendToSRC the pAppendToSRC
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pAppendToSRC, int pWidth,
							int pHeight, String pAltText, int pBorder, String pAlign) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, pAppendToSRC, String.valueOf(pWidth),
                        String.valueOf(pHeight), pAltText, String.valueOf(pBorder), pAlign});
        }
        
		generateIMG(markupOutput, indents, pIMG, pAppendToSRC, pWidth, pHeight, pAltText, pBorder, pAlign, "");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, int pWidth, int pHeight,
	 						String pAltText, int pBorder, String pAlign, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, String.valueOf(pWidth),
                        String.valueOf(pHeight), pAltText, String.valueOf(pBorder), pAlign, pExtraAttributes });
        }

        generateIMG(markupOutput, indents, "", pIMG, pWidth, pHeight, pAltText, pBorder, pAlign, pExtraAttributes);

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag without size
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pAltText, int pBorder,
		                    String pAlign) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, pAltText, String.valueOf(pBorder), pAlign});
        }

		generateIMG(markupOutput, indents, pIMG, pAltText, pBorder, pAlign, "");

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pSuffix the pSuffix
     */
	static public void generateIMG(MarkupOutput markupOutput, int indents, String pIMG, String pAltText, int pBorder,
		                    String pAlign, String pSuffix) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{markupOutput, String.valueOf(indents), pIMG, pAltText, String.valueOf(pBorder), pAlign,
                        pSuffix });
        }

		generateIndent(markupOutput, indents);
		markupOutput.append("<IMG SRC=\"");
		markupOutput.append(pIMG);
		markupOutput.append("\" TITLE=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" ALT=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" BORDER=\"");
		markupOutput.append(Integer.valueOf(pBorder));
		markupOutput.append("\" ");
		if (pAlign.length() > 0) {
			markupOutput.append("ALIGN=\"");
			markupOutput.append(pAlign);
			markupOutput.append("\" ");
        }
		markupOutput.append(pSuffix);
		markupOutput.append(" />");
        
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag
     *
     * @param b the b
     * @param indents the indents
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateIMG(StringBuffer b, int indents, String pIMG, int pWidth, int pHeight,
							String pAltText, int pBorder, String pAlign, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateIMG",
                    new Object[]{b, String.valueOf(indents), pIMG, String.valueOf(pWidth), String.valueOf(pHeight),
						pAltText, String.valueOf(pBorder), pAlign, pExtraAttributes });
        }
        generateIndent(b, indents);
		b.append("<IMG SRC=\"").append(pIMG)
            .append("\" WIDTH=\"").append(pWidth)
            .append("\" HEIGHT=\"").append(pHeight)
            .append("\" TITLE=\"").append(encodeAttribute(pAltText))
            .append("\" ALT=\"").append(encodeAttribute(pAltText))
            .append("\" BORDER=\"").append(pBorder).append("\" ");
        if (pAlign.length() > 0) {
            b.append("ALIGN=\"").append(pAlign).append("\" ");
        }
        b.append(pExtraAttributes).append(" />");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateIMG");
        }
    }

    /**
     * Generate IMG tag for Submit
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pAppendedSRC the pAppendedSRC
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
    static public void generateIMGForSubmit(MarkupOutput markupOutput, int indents, String pID, String pIMG, String pAppendedSRC,
									 int pWidth, int pHeight, String pAltText, int pBorder, String pAlign) {
		generateIndent(markupOutput, indents);
		markupOutput.append("<INPUT TYPE=\"IMAGE\" ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" SRC=\"");
		markupOutput.append(pIMG);
		markupOutput.append(pAppendedSRC);
		markupOutput.append("\" WIDTH=\"");
		markupOutput.append(Integer.valueOf(pWidth));
		markupOutput.append("\" HEIGHT=\"");
		markupOutput.append(Integer.valueOf(pHeight));
		markupOutput.append("\" TITLE=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" ALT=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" BORDER=\"");
		markupOutput.append(Integer.valueOf(pBorder));
		markupOutput.append("\" ");
		if(pAlign.length() > 0) {
			markupOutput.append("ALIGN=\"");
			markupOutput.append(pAlign);
			markupOutput.append("\" ");
        }
		markupOutput.append(" />");
    }

    /**
     * Generate IMG tag for Submit
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
	static public void generateIMGForSubmit(MarkupOutput markupOutput, int indents, String pID, String pIMG, int pWidth,
                                            int pHeight, String pAltText, int pBorder, String pAlign) {
		generateIMGForSubmit(markupOutput, indents, pID, "", pIMG, pWidth, pHeight, pAltText, pBorder, pAlign);
    }

    /**
     * Generate IMG tag for Submit
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
    static public void generateIMGForSubmit(MarkupOutput markupOutput, int indents, String pID, String pIMG, String pAltText,
									 int pBorder, String pAlign, String pExtraAttributes) {
		generateIndent(markupOutput, indents);
		markupOutput.append("<INPUT TYPE=\"IMAGE\" ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" SRC=\"");
		markupOutput.append(pIMG);
		markupOutput.append("\" TITLE=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" ALT=\"");
		markupOutput.append(encodeAttribute(pAltText));
		markupOutput.append("\" BORDER=\"");
		markupOutput.append(Integer.valueOf(pBorder));
		markupOutput.append("\" ");
		if (pAlign.length() > 0) {
			markupOutput.append("ALIGN=\"");
			markupOutput.append(pAlign);
			markupOutput.append("\" ");
        }
		markupOutput.append(pExtraAttributes);
		markupOutput.append(" />");
    }
    
    /**
     * Generate IMG tag for Submit
     *
     * @param b the b
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     * @param pExtraAttributes the pExtraAttributes
     */
    static public void generateIMGForSubmit(StringBuffer b, int indents, String pID, String pIMG, String pAltText,
                                            int pBorder, String pAlign, String pExtraAttributes) {
		generateIndent(b, indents);
		b.append("<INPUT TYPE=\"IMAGE\" ID=\"").append(pID).append("\" NAME=\"").append(pID)
				.append("\" SRC=\"").append(pIMG)
				.append("\" TITLE=\"").append(encodeAttribute(pAltText))
				.append("\" ALT=\"").append(encodeAttribute(pAltText))
				.append("\" BORDER=\"").append(pBorder).append("\" ");
		if (pAlign.length() > 0) {
			b.append("ALIGN=\"").append(pAlign).append("\" ");
        }
		b.append(pExtraAttributes).append(" />");
    }
    
    /**
     * Generate IMG tag for Submit
     *
     * @param buff the buff
     * @param indents the indents
     * @param pID the pID
     * @param pIMG the pIMG
     * @param pWidth the pWidth
     * @param pHeight the pHeight
     * @param pAltText the pAltText
     * @param pBorder the pBorder
     * @param pAlign the pAlign
     */
    static public void generateIMGForSubmit(StringBuffer buff, int indents, String pID, String pIMG, int pWidth,
                                            int pHeight, String pAltText, int pBorder, String pAlign) {
		generateIndent(buff, indents);
		buff.append("<INPUT TYPE=\"IMAGE\" ID=\"").append(pID).append("\" NAME=\"").append(pID)
            .append("\" SRC=\"").append(pIMG)
            .append("\" WIDTH=\"").append(pWidth)
            .append("\" HEIGHT=\"").append(pHeight)
            .append("\" TITLE=\"").append(encodeAttribute(pAltText))
            .append("\" ALT=\"").append(encodeAttribute(pAltText))
            .append("\" BORDER=\"").append(pBorder).append("\" ");
		if (pAlign.length() > 0) {
            buff.append("ALIGN=\"").append(pAlign).append("\" ");
		}
 		buff.append(" />");
   }

    /**
     * Generate INPUT tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pType the pType
     * @param pID the pID
     * @param pValue the pValue
     * @param pChecked the pChecked
     */
	static public void generateINPUT(MarkupOutput markupOutput, int indents, String pType, String pID, String pValue,
		                                boolean pChecked) {
    	generateINPUT(markupOutput, indents, pType, pID, pValue, pChecked, null, "");
    }

	/**
	 * Generate INPUT tag with extra attributes
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pType the pType
	 * @param pID the pID
	 * @param pValue the pValue
	 * @param pChecked the pChecked
	 * @param pExtraAttributes any extra attributes that are needed
	 */
	static public void generateINPUT(MarkupOutput markupOutput, int indents, String pType, String pID, String pValue,
			boolean pChecked, String pExtraAttributes) {
		generateINPUT(markupOutput, indents, pType, pID, pValue, pChecked, null, pExtraAttributes);
    }

	/**
	 * Generate INPUT tag with additional hidden field
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pType the pType
	 * @param pID the pID
	 * @param pValue the pValue
	 * @param pChecked the pChecked
	 * @param pHiddenValue the value of an additional hidden field with the same ID, or null for none
	 * @param pExtraAttributes any extra attributes that are needed
	 */
	static public void generateINPUT(MarkupOutput markupOutput, int indents, String pType, String pID, String pValue,
			boolean pChecked, String pHiddenValue, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateINPUT",
                    new Object[]{markupOutput, String.valueOf(indents), pType, pID, pValue, String.valueOf(pChecked),
                        pExtraAttributes});
        }
        
		generateIndent(markupOutput, indents);
		markupOutput.append("<INPUT TYPE=\"");
		markupOutput.append(pType);
		markupOutput.append("\" ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" VALUE=\"");
        // Only text and hidden values are attribute-encoded here. Other types write pValue as
        // given, so callers must encode those themselves.
        if (pType.equals(INPUT_TYPE_TEXT) || pType.equals(INPUT_TYPE_HIDDEN)) {
			// The StringBuffer overload below encodes nothing, including text values.
			pValue = XMLUtils.encodeXMLAttribute(pValue);
        }
  		markupOutput.append(pValue);
		if (pChecked) {
			markupOutput.append("\" CHECKED=\"");
			markupOutput.append(Integer.valueOf(1));
        }
 		markupOutput.append("\" ");
 		markupOutput.append(pExtraAttributes);
 		markupOutput.append(" />");
		// The extra hidden field shares the ID and name, so the form always submits pHiddenValue
		// even for an unchecked checkbox or radio.
		if (pHiddenValue != null) {
 			generateINPUT(markupOutput, indents, INPUT_TYPE_HIDDEN, pID, pHiddenValue, false, null, "");
        }
 		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateINPUT");
        }
    }

    /**
     * Generate INPUT tag
     *
     * @param b the b
     * @param indents the indents
     * @param pType the pType
     * @param pID the pID
     * @param pValue the pValue
     * @param pChecked the pChecked
     * @param pExtraAttributes the pExtraAttributes
     */
	static public void generateINPUT(StringBuffer b, int indents, String pType, String pID, String pValue,
                                     boolean pChecked, String pExtraAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateINPUT",
                    new Object[]{b, String.valueOf(indents), pType, pID, pValue, String.valueOf(pChecked),
                        pExtraAttributes });
        }
        
        generateIndent(b, indents);
		b.append("<INPUT TYPE=\"").append(pType).append("\" ID=\"").append(pID).append("\" NAME=\"").append(pID)
				.append("\" VALUE=\"").append(pValue);
		if(pChecked) {
			b.append("\" CHECKED=\"").append(1);
        }
 		b.append("\" ").append(pExtraAttributes).append(" />");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateINPUT");
        }
    }

    /**
     * Generate BUTTON tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pValue the pValue
     * @param pStyle the pStyle
     */
    static public void generateBUTTON(MarkupOutput markupOutput, int indents, String pID, String pValue, String pStyle) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateBUTTON",
                    new Object[]{markupOutput, String.valueOf(indents), pID, pValue, pStyle});
        }
        
        generateBUTTON(markupOutput, indents, pID, pValue, pStyle, INPUT_TYPE_SUBMIT, false);
                
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateBUTTON");
        }
    }

    /**
     * Generate BUTTON Tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pValue the pValue
     * @param pStyle the pStyle
     * @param pType the pType
     * @param pDisabled the pDisabled
     */
    static public void generateBUTTON(MarkupOutput markupOutput, int indents, String pID, String pValue,
			                   String pStyle, String pType, boolean pDisabled) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateBUTTON",
                    new Object[]{markupOutput, String.valueOf(indents), pID, pValue, pStyle, pType,
                        String.valueOf(pDisabled) });
        }
        
		generateIndent(markupOutput, indents);
		markupOutput.append("<INPUT TYPE=\"");
		markupOutput.append(pType);
		markupOutput.append("\" ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" VALUE=\"");
		markupOutput.append(encodeAttribute(pValue));
		markupOutput.append("\" ");
		if (pStyle.length() > 0) {
			markupOutput.append("CLASS=\"");
			markupOutput.append(pStyle);
			markupOutput.append("\" ");
        }
		if (pDisabled) {
            markupOutput.append("DISABLED=\"1\" ");
		}
 		markupOutput.append(" />");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateBUTTON");
        }
    }

    /**
     * Generate TEXTBOX tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pValue the pValue
     * @param SIZE the SIZE
     * @param MAXLENGTH the MAXLENGTH
     * @param pStyle the pStyle
     */
    static public void generateTEXTBOX(MarkupOutput markupOutput, int indents, String pID, String pValue,
                                       String SIZE, String MAXLENGTH, String pStyle) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTEXTBOX",
                    new Object[] {markupOutput, String.valueOf(indents), pID, pValue, SIZE, MAXLENGTH, pStyle });
        }
        
        generateTEXTBOX(markupOutput, indents, pID, pValue, SIZE, MAXLENGTH, pStyle, "");
                
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTEXTBOX");
        }
    }

    /**
     * Generate TEXTBOX tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pValue the pValue
     * @param SIZE the SIZE
     * @param MAXLENGTH the MAXLENGTH
     * @param pStyle the pStyle
     * @param pExtraAttributes the pExtraAttributes
     */
    static public void generateTEXTBOX(MarkupOutput markupOutput, int indents, String pID, String pValue, String SIZE,
                                       String MAXLENGTH, String pStyle, String pExtraAttributes) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTEXTBOX",
                    new Object[] {markupOutput, String.valueOf(indents), pID, pValue, SIZE, MAXLENGTH, pStyle,
                        pExtraAttributes });
        }
                
		generateIndent(markupOutput, indents);
        markupOutput.append("<INPUT TYPE=\"" + INPUT_TYPE_TEXT);
		markupOutput.append("\" ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" VALUE=\"");
		markupOutput.append(XMLUtils.encodeXMLAttribute(pValue));
		markupOutput.append("\" SIZE=\"");
		markupOutput.append(SIZE);
		markupOutput.append("\" MAXLENGTH=\"");
		markupOutput.append(MAXLENGTH);
		// The CLASS attribute is added inside the MAXLENGTH quote handling, so the closing quote
		// below ends whichever attribute came last.
		if(pStyle.length() > 0) {
			markupOutput.append("\" CLASS=\"");
			markupOutput.append(pStyle);
        }
		markupOutput.append("\" ");
		markupOutput.append(pExtraAttributes);
		markupOutput.append(" />");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTEXTBOX");
        }
    }

    /**
     * Generate TEXTAREA Tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pID the pID
     * @param pValue the pValue
     * @param COLS the COLS
     * @param ROWS the ROWS
     * @param pStyle the pStyle
     */
    static public void generateTEXTAREA(MarkupOutput markupOutput, int indents, String pID, String pValue,
                                        int COLS, int ROWS, String pStyle) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTEXTAREA",
                new Object[] {markupOutput, String.valueOf(indents), pID, pValue, String.valueOf(COLS),
                    String.valueOf(ROWS), pStyle });
        }
        
		generateIndent(markupOutput, indents);
		markupOutput.append("<TEXTAREA ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" COLS=\"");
		markupOutput.append(String.valueOf(COLS));
		markupOutput.append("\" ROWS=\"");
		markupOutput.append(String.valueOf(ROWS));
		if(pStyle.length() > 0) {
			markupOutput.append("\" CLASS=\"");
			markupOutput.append(pStyle);
        }
		markupOutput.append("\" >");
		// The value is written as text content of the textarea, so markup characters must be
		// escaped.
		markupOutput.append(encodeAttribute(pValue));
		markupOutput.append("</TEXTAREA>");
                        
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTEXTAREA");
        }
    }

    /**
     * Generate TABLE tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pWidth the pWidth
     * @param pBorder the pBorder
     * @param pCellSpace the pCellSpace
     * @param pCellPad the pCellPad
     * @param pBGColor the pBGColor
     * @param pStyle the CSS class
     * @param pID the pID
     */
    static public void generateTABLE(MarkupOutput markupOutput, int indents, String pWidth, String pBorder, String pCellSpace,
							  String pCellPad, String pBGColor, String pStyle, String pID) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTABLE",
                    new Object[] {markupOutput, String.valueOf(indents), pWidth, pBorder, pCellSpace, pCellPad, pBGColor,
                        pStyle, pID });
        }
        
		generateTABLE(markupOutput, indents, pWidth, pBorder, pCellSpace, pCellPad, pBGColor, pStyle, pID, "");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTABLE");
        }
    }

    /**
     * Generate TABLE tag
     *
     * @param markupOutput the markupOutput
     * @param indents the indents
     * @param pWidth the pWidth
     * @param pBorder the pBorder
     * @param pCellSpace the pCellSpace
     * @param pCellPad the pCellPad
     * @param pBGColor the pBGColor
     * @param pStyle the CSS class
     * @param pID the pID
     * @param summary the summary
     */
    static public void generateTABLE(MarkupOutput markupOutput, int indents, String pWidth, String pBorder, String pCellSpace,
							  String pCellPad, String pBGColor, String pStyle,
							  String pID, String summary) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTABLE",
                    new Object[] {markupOutput, String.valueOf(indents), pWidth, pBorder, pCellSpace, pCellPad, pBGColor,
                        pStyle, pID, summary });
        }
        
		generateTABLE(markupOutput, indents, pWidth, pBorder, pCellSpace, pCellPad, pBGColor, pStyle, pID, summary, "");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTABLE");
        }
    }

	/**
	* Generate TABLE tag
	*
	* @param markupOutput the markupOutput
	* @param indents the indents
	* @param pWidth the pWidth
	* @param pBorder the pBorder
	* @param pCellSpace the pCellSpace
	* @param pCellPad the pCellPad
	* @param pBGColor the pBGColor
	* @param pStyle the CSS class
	* @param pID the pID
	* @param summary the summary
	* @param pInlineStyle the value of the STYLE attribute
	*/
	static public void generateTABLE(MarkupOutput markupOutput, int indents, String pWidth, String pBorder, String pCellSpace,
			String pCellPad, String pBGColor, String pStyle,
			String pID, String summary, String pInlineStyle) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateTABLE",
					new Object[] {markupOutput, String.valueOf(indents), pWidth, pBorder, pCellSpace, pCellPad, pBGColor,
						pStyle, pID, summary, pInlineStyle });
		}

		// The background is passed as empty so no BACKGROUND attribute is written.
		generateTABLE(markupOutput, indents, pWidth, pBorder, pCellSpace, pCellPad, pBGColor, "", pStyle, pID, summary,
				pInlineStyle);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateTABLE");
		}
	}

	/**
	* Generate TABLE tag
	*
	* @param markupOutput the markupOutput
	* @param indents the indents
	* @param pWidth the pWidth
	* @param pBorder the pBorder
	* @param pCellSpace the pCellSpace
	* @param pCellPad the pCellPad
	* @param pBGColor the pBGColor
	* @param pBackground the pBackground
	* @param pStyle the CSS class
	* @param pID the pID
	* @param summary the summary
	* @param pInlineStyle the value of the STYLE attribute
	*/
	static public void generateTABLE(MarkupOutput markupOutput, int indents, String pWidth, String pBorder, String pCellSpace,
									 String pCellPad, String pBGColor, String pBackground, String pStyle,
									 String pID, String summary, String pInlineStyle) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateTABLE",
					new Object[] {markupOutput, String.valueOf(indents), pWidth, pBorder, pCellSpace,
						pCellPad, pBGColor, pBackground, pStyle, pID, summary, pInlineStyle });
		}

		generateIndent(markupOutput, indents);

		markupOutput.append("<TABLE ");
		if (pWidth.length() > 0) {
			markupOutput.append("WIDTH=\"");
			markupOutput.append(pWidth);
			markupOutput.append("\" ");
		}

		if (pBorder.length() > 0) {
			markupOutput.append("BORDER=\"");
			markupOutput.append(pBorder);
			markupOutput.append("\" ");
		}

		if (pCellSpace.length() > 0) {
			markupOutput.append("CELLSPACING=\"");
			markupOutput.append(pCellSpace);
			markupOutput.append("\" ");
		}

		if (pCellPad.length() > 0) {
			markupOutput.append("CELLPADDING=\"");
			markupOutput.append(pCellPad);
			markupOutput.append("\" ");
		}

		if (pBGColor.length() > 0) {
			markupOutput.append("BGCOLOR=\"");
			markupOutput.append(pBGColor);
			markupOutput.append("\" ");
		}

		if (pStyle.length() > 0) {
			markupOutput.append("CLASS=\"");
			markupOutput.append(pStyle);
			markupOutput.append("\" ");
		}

		if (pBackground.length() > 0) {
			markupOutput.append("BACKGROUND=\"");
			markupOutput.append(pBackground);
			markupOutput.append("\" ");
		}

		// pID is the only table attribute checked for null. The other string arguments must be
		// non-null, with empty meaning absent.
		if ((pID != null) && (pID.length() > 0)) {
			markupOutput.append("ID=\"");
			markupOutput.append(pID);
			markupOutput.append("\" ");
		}

		if (summary.length() > 0) {
			markupOutput.append("SUMMARY=\"");
			markupOutput.append(summary);
			markupOutput.append("\" ");
		}
		
		if (pInlineStyle.length() > 0) {
			markupOutput.append("STYLE=\"");
			markupOutput.append(pInlineStyle);
			markupOutput.append("\" ");
		}
		
		markupOutput.append(">");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateTABLE");
		}
	}

    /**
     * Generate TABLE tag
     *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
     * @param pWidth the pWidth
     * @param pBorder the pBorder
     * @param pCellSpace the pCellSpace
     * @param pCellPad the pCellPad
     * @param pBGColor the pBGColor
     * @param pStyle the CSS class
     */
    static public void generateTABLE(MarkupOutput markupOutput, int indents, String pWidth, String pBorder, String pCellSpace,
							  String pCellPad, String pBGColor, String pStyle){
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "generateTABLE",
                    new Object[] {markupOutput, String.valueOf(indents), pWidth, pBorder, pCellSpace, pCellPad, pBGColor,
                        pStyle });
        }
        
		generateTABLE(markupOutput, indents, pWidth, pBorder, pCellSpace, pCellPad, pBGColor, pStyle, "", "");

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "generateTABLE");
        }
    }

    /**
     * Fill Combobox with paper size list from Server
     *
	 * @param markupOutput the markupOutput
	 * @param i the indents - not used
     * @param pID the ID of the combobox
     * @param pSource not used
     * @param pSelectedPaperSize the selected item
     * @param pPaperSizes the paper sizes
     * @param pAppContext the appContext
     *
     * @return true
     */
	static public boolean fillComboPaperList(MarkupOutput markupOutput, int i, String pID, String pSource, String pSelectedPaperSize,
											 PaperSizesList pPaperSizes, AppContext pAppContext) {

	    fillComboPaperList( pID, pSelectedPaperSize, pPaperSizes, pAppContext).render(markupOutput);
	    return true;
    }

	static public SelectTag fillComboPaperList(String pID, String pSelectedPaperSize, PaperSizesList pPaperSizes, AppContext pAppContext) {
		TagsFactory tagsFactory = TagsFactory.getInstance();
		SelectTag select = tagsFactory.newSelectTag();

		select.setId(pID);
		select.setAttribute("size", "1");

        for (int i = 0; i < pPaperSizes.size(); i++) {
            PaperSizes p = (PaperSizes) pPaperSizes.get(i);

            // An option is marked selected when its key equals pSelectedPaperSize. A custom size
            // adds a second selected option below.
            Tag option = select.addOption();
            if (p.getKey().equals(pSelectedPaperSize))
                option.setAttribute("selected", "true");
            option.setAttribute("value", p.getKey().toString());
            option.addTextChild(p.getDescription());
        }

        //check for custom size:
		if (pSelectedPaperSize.indexOf("Custom") != -1)	{
			Messages msg = pAppContext.getMessages();
			String option = "";

			// This code assumes a particular format to determine that the paper size
			// is custom.
			// Format: CustomPapersize,Width,Height
			// e.g. Custom Paper 4" x 6",4.265",6.234"
			StringTokenizer st = new StringTokenizer(pSelectedPaperSize, ",");
			if ( st.countTokens() == 3 ){
				st.nextToken(); // drop first value (custom paper name)
				String width = st.nextToken();
				String height = st.nextToken();
				option = msg.getString("mstrWeb.2056") + " " + width + "\" x " + height + "\"";
			}
			Tag option2 = select.addOption();
			// The value is encoded before setAttribute, and the text child is HTML-encoded.
			// Whether the tag encodes again depends on the Tag implementation.
			option2.setAttribute("value", XMLUtils.encodeXMLAttribute(pSelectedPaperSize));
			option2.addTextChild(HTMLHelper.encode(option));
			option2.setAttribute("selected", "true");
		}

		return select;
	}

	static public SelectTag fillComboPaperList(String pID, String pSelectedPaperSize, ShortcutList pList,  AppContext appContext) {
		TagsFactory tagsFactory = TagsFactory.getInstance();
		SelectTag select = tagsFactory.newSelectTag();

		select.setId(pID);
		select.setAttribute("size", "1");

        for (int i = 0; i < pList.size(); i++) {
            Shortcut p = (Shortcut) pList.get(i);
            Tag option = select.addOption();
            // Each shortcut must carry a "value::const" attribute, or webAttr is null and getValue
            // fails.
            WebAttribute webAttr = (WebAttribute)p.getAttributeList().getElements().get("value::const");
            String value = webAttr.getValue();
            if (pSelectedPaperSize.equalsIgnoreCase(value))
                option.setAttribute("selected", "true");
            option.setAttribute("value", value);
            String descriptor = "";
            String descriptorID = p.getDescriptorID();
            if (StringUtils.isNotEmpty(descriptorID)){
                try {
                    // A numeric descriptor id is a message number and gets the "mstrWeb." prefix.
                    // Any other id is used as the full message key.
                    Integer.parseInt(descriptorID); //just to check if it is a number.
                    descriptor = appContext.getMessages().getString("mstrWeb."+descriptorID);
                } catch (NumberFormatException e) { //if not just use the provided string
                    descriptor = appContext.getMessages().getString(descriptorID);
                }
            }
            //fallback to not localized descriptor
            if (StringUtils.isEmpty(descriptor)){
                descriptor = p.getDescriptor();
            }
            option.addTextChild(descriptor);
        }

        //check for custom size:
		if (pSelectedPaperSize.indexOf("Custom") != -1)	{
			Messages msg = appContext.getMessages();
			String option = "";

			// This code assumes a particular format to determine that the paper size
			// is custom.
			// Format: CustomPapersize,Width,Height
			// e.g. Custom Paper 4" x 6",4.265",6.234"
			StringTokenizer st = new StringTokenizer(pSelectedPaperSize, ",");
			if ( st.countTokens() == 3 ){
				st.nextToken(); // drop first value (custom paper name)
				String width = st.nextToken();
				String height = st.nextToken();
                String localeId = appContext.getBrowserServerLocaleId();
                // Width and height are shown in the browser locale's decimal format, while the
                // value keeps the raw string.
                width = OptionsHelper.localizeDouble(width, localeId);
                height = OptionsHelper.localizeDouble(height, localeId);
				option = msg.getString("mstrWeb.2056") + " " + width + "\" x " + height + "\"";
			}
			Tag option2 = select.addOption();
			option2.setAttribute("value", XMLUtils.encodeXMLAttribute(pSelectedPaperSize));
			option2.addTextChild(HTMLHelper.encode(option));
			option2.setAttribute("selected", "true");
		}

		return select;
	}
    /**
	 * Opens an XML document an properly fills a combo by transforming the XML to HTML (filling the combo).
     *
	 * @param markupOutput the markupOutput
	 * @param i the indents
     * @param pID the ID and name of the select item
     * @param pSize the size of the combobox ("1" or "5")
     * @param pSelected the value of the option to select
     * @param pCombo the file to be displayed. Path is relative to resource folder, no preceeding slash.
     * @param pAppContext the appContext
     *
     * @return true when an option was selected, false when not
     */
	static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pID, String pSize, String pSelected,
                                           String pCombo, AppContext pAppContext) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "fillComboFromXML",
                    new Object[]{markupOutput, String.valueOf(i), pID, pSize, pSelected, pCombo, pAppContext});
        }

        boolean selected = fillComboFromXML(markupOutput, i, pID, pSize, pSelected, pCombo, pAppContext, false, null, null, null);
                        
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
        }
        
		return selected;
    }

    /**
	 * Same method as above with additional parameter, optional attributes.
     *
	 * @param markupOutput the markupOutput
	 * @param i the indents
     * @param pID the ID and name of the select item
     * @param pSize the size of the select item ("1-5")
     * @param pSelected the value of the option to select
     * @param pCombo the file to be displayed. Path is relative to resource folder, no preceeding slash.
     * @param pAppContext the appContext
     * @param pHTMLOptionalAttributes the optional attributes
     *
     * @return true when an option was selected, false when not
     */
	static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pID, String pSize, String pSelected,
                                           String pCombo, AppContext pAppContext, String pHTMLOptionalAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "fillComboFromXML",
                    new Object[]{markupOutput, String.valueOf(i), pID, pSize, pSelected, pCombo, pAppContext, pHTMLOptionalAttributes});
        }

        boolean selected = fillComboFromXML(markupOutput, i, pID, pSize, pSelected, pCombo, pAppContext, false, null, null,
				pHTMLOptionalAttributes);
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
        }
        
		return selected;
    }

    /**
     * Opens an XML document an properly fills a combo by transforming the XML to HTML (filling the combo).
     *
     * @param markupOutput the markupOutput
     * @param i the indents
     * @param pID the ID and name of the select item
     * @param pSize the size of the select item ("1-5")
     * @param pSelected the value of the option to select
     * @param pCombo the file to be displayed. Path is relative to resource folder, no preceeding slash.
     * @param pAppContext the appContext
     * @param pbFillEmpty <code>true</code> if an empty line should be filled, <code>false</code> if not
     * @param pEmptyValue the value of the empty line
     * @param pEmptyText the description of the empty line
     * @param pHTMLOptionalAttributes the optional attributes
     *    @param component optional parameter (can be null) used for feature security. If set the values from the file will be checked for feature id attribute
     *          and options that correspond to a feature that is not available will not be added. This one will check in accelerator (shortcuts) for options.
     *          This parameter will be needed to evaluate the condition of the accelerator.
     *
     * @return true when an option was selected, false when not
     */
    static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pID, String pSize, String pSelected,
                                           String pCombo, AppContext pAppContext, boolean pbFillEmpty,
                                           String pEmptyValue, String pEmptyText, String pHTMLOptionalAttributes,
                                           WebComponent component ) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "fillComboFromXML",
                    new Object[]{markupOutput, String.valueOf(i), pID, pSize, pSelected, pCombo, pAppContext, String.valueOf(pbFillEmpty),
                pEmptyValue, pEmptyText, pHTMLOptionalAttributes});
        }

        generateIndent(markupOutput, i);
		markupOutput.append("<SELECT ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" SIZE=\"");
		markupOutput.append(pSize);
		markupOutput.append("\"");
        // Optional attributes are appended right after the SIZE quote without a space, so they
        // must start with one. The same string is also passed to the empty option.
        if (pHTMLOptionalAttributes != null) {
            markupOutput.append(pHTMLOptionalAttributes);
        }
        markupOutput.append(" >\n");
        // The empty option is always marked selected. A matching option from the file is also
        // marked, and browsers then keep the last selected one in a single-row list.
        if (pbFillEmpty)
            generateOPTION(markupOutput, i, pEmptyValue, pEmptyText, true, pHTMLOptionalAttributes);
        boolean selected = false;
        // A null combo file writes an empty select, with only the empty option if requested, and
        // returns false.
        if(pCombo != null){
            selected = fillComboFromXML(markupOutput, component, i, pSelected, pCombo, pAppContext,
				(String) null, (String) null);
        }

        generateIndent(markupOutput, i);
		markupOutput.append("</SELECT>\n");
                
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
        }
        
		return selected;
    }

    /**
	 * Same method as above with additional parameters (first empty line).
     *
     * @param markupOutput the markupOutput
     * @param i the indents
     * @param pID the ID and name of the select item
     * @param pSize the size of the select item ("1-5")
     * @param pSelected the value of the option to select
     * @param pCombo the file to be displayed. Path is relative to resource folder, no preceeding slash.
     * @param pAppContext the appContext
     * @param pbFillEmpty <code>true</code> if an empty line should be filled, <code>false</code> if not
     * @param pEmptyValue the value of the empty line
     * @param pEmptyText the description of the empty line
     * @param pHTMLOptionalAttributes the optional attributes
     *
     * @return true when an option was selected, false when not
     */
	static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pID, String pSize, String pSelected,
                                           String pCombo, AppContext pAppContext, boolean pbFillEmpty,
                                           String pEmptyValue, String pEmptyText, String pHTMLOptionalAttributes) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "fillComboFromXML",
                    new Object[]{markupOutput, String.valueOf(i), pID, pSize, pSelected, pCombo, pAppContext, String.valueOf(pbFillEmpty),
                pEmptyValue, pEmptyText, pHTMLOptionalAttributes});
        }

        boolean selected = fillComboFromXML(markupOutput, i, pID, pSize, pSelected, pCombo, pAppContext, pbFillEmpty, pEmptyValue,
				pEmptyText, pHTMLOptionalAttributes, null);
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
        }
        
		return selected;
    }

	/**
	 * Replaces the option key by the URL parameters of the event defined under the display node, if any.
	 *
	 * @param hiddenKey the current key
	 * @param webComponent the component that provides the event; nothing is changed when null
	 * @param eventListElement the display node that may hold an event definition
	 * @param params the builder used to render the event
	 * @return the new key, or the current one when there is no event
	 */
	private static String updateKeyValue(String hiddenKey, WebComponent webComponent, Node eventListElement, ParameterBuilder params) {
		String key = hiddenKey;
		String elemName;
		// Without a component no event can be built, so the key from the file is used unchanged.
		// params may be null when no container services exist, and then a found event would fail
		// on addEventInfo.
		if (webComponent != null){
			Node eventNode = DOMSupport.newInstance().getChild(eventListElement, "event");
			if (eventNode != null){ //test for event node
				ShortcutEvent scEvent = new ShortcutEvent(eventNode);
				elemName = scEvent.getEventId();
				// Event and argument names are resolved by reflection to enumeration values. An
				// unresolved name becomes 0 through fixInt.
				int eventID = HTTPHelper.fixInt(ReflectionHelper.getEnumerationValue(elemName), 0);
				// When the component returns no event for the id, the key is left as it was.
				WebEvent webEvent = webComponent.getWebEvent(eventID, true);
				if(webEvent != null){
					//set event arguments
					AbstractConfigurationElement.FilteredList lst = scEvent.getEventArgumentList(); //can be null
					if( lst != null){
						for (int p = 0; p < lst.size() ;p++){
							String name =  (String)lst.getKey( p );
							String value = ((ShortcutArgument)lst.get(p)).resolveValue();
							webEvent.setArgumentValue( HTTPHelper.fixInt(ReflectionHelper.getEnumerationValue( name ), 0), value );
						}
					}
					// The builder receives the same options value (352) that
					// generateHiddenInputsForEvent uses when common info is skipped. The resulting
					// URL parameters become the option key.
					params.addEventInfo(webEvent, 352, 0);
					key = params.toString();
				}
			}
		}
		return key;
	}

	static public Tag[] generateComboOptions(WebComponent webComponent, AppContext appContext, ShortcutList shortcutList,
											 String selectedOption) {
		return generateComboOptions(webComponent, appContext, shortcutList, selectedOption, false);
	}
	static public Tag[] generateComboOptions(WebComponent webComponent, AppContext appContext, ShortcutList shortcutList,
											 String selectedOption, boolean compareByContains) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateComboOptions",
					new Object[]{webComponent, appContext, shortcutList, selectedOption});
		}

		Tag[] optionsArray = null;
		ArrayList tempOptions = new ArrayList();
		Messages msg = null;


		// When no context is passed, the component's bean context is used if it is an AppContext.
		// webComponent must then be non-null.
		if (appContext == null && ((webComponent.getBeanContext() instanceof AppContext)))
			appContext = (AppContext) webComponent.getBeanContext();

		if(appContext != null)
			msg = appContext.getMessages();


		if (shortcutList != null && shortcutList.size() > 0) {
			Shortcut shortcut = null;
			for (int i = 0; i < shortcutList.size(); i++) {
				shortcut = (Shortcut) shortcutList.get(i);

				String featureId = shortcut.getFeatureId();
				boolean isAvailable = true;
				// Feature checks need a feature id, a component and a context. If any is missing
				// the shortcut is always available.
				if (featureId != null && featureId.length() > 0 && webComponent != null && appContext != null)
					isAvailable = shortcut.isShortcutAvailable(appContext.getFeatures(), webComponent.getRoot());

				if (isAvailable) {
					Tag option = TagsFactory.getInstance().newTag("option");
					WebAttributeList attributeList = shortcut.getAttributeList();
					WebAttribute attribute;

					String descriptor = shortcut.getDescriptor();
					// A descriptor id overrides the plain descriptor only when messages exist.
					if (msg != null && shortcut.getDescriptorID() != null && shortcut.getDescriptorID().length() > 0)
						descriptor = msg.getString(shortcut.getDescriptorID());
					if (descriptor != null)
						option.addTextChild(descriptor);
					String checkFeatureID = shortcut.getCheckFeatureId();
					// A shortcut with a check feature that evaluates as checked is preselected,
					// independent of selectedOption.
					if (checkFeatureID != null && checkFeatureID.length() > 0 && webComponent != null &&
							appContext != null && shortcut.isShortcutChecked(appContext.getFeatures(), webComponent.getRoot()))
					{
						option.setAttribute("selected", "1");
					}
					/*
					 * check if shortcut is a simple event then set shortcutValue to EventID
					 */
					String shortcutValue = null;
					//flag to test - only simple events supported, else use the old way
					boolean compareShortcutsByEventID = compareByContains;
					// With compareByContains the option value becomes the numeric event id, but
					// only for a first event with an empty argument list. Events with arguments
					// need their arguments in the URL, so they fall back to target URL parameters.
					// Any failure, such as no events, also falls back.
					if(compareShortcutsByEventID){
						try{
							ShortcutEvent shortcutEvent = ((ShortcutEvent)shortcut.getEvents(false).get(0));
							AbstractConfigurationElement.FilteredList lst = shortcutEvent.getEventArgumentList();
											/*
											* usually we must avoid ShortcurEvent with arguments as eventID may be not enough to fill <OPTION> or <SELECT> 
											*/
							if( lst != null && lst.size() == 0){
								shortcutValue = String.valueOf(ReflectionHelper.getEnumerationValue(shortcutEvent.getEventId()));
							}
						} catch (Exception e){
							// no simple event: the target URL is used below
						}
					}

					if(shortcutValue == null)//do it the old way
						shortcutValue = shortcut.getTargetUrlParameters(webComponent,
																  false,
																  false,
																  appContext != null ? appContext.getFeatures() : null);
					//put shortcutValue into option tag
					if (shortcutValue != null && shortcutValue.length() > 0){
						option.setAttribute("value", shortcutValue);
						// With compareByContains, an option is selected when selectedOption
						// contains its value. Example: selectedOption "2001,2048" selects both
						// options with values 2001 and 2048; it would also match "200".
						// selectedOption must not be null here.
						if (shortcutValue.equals(selectedOption)
							|| (compareByContains && selectedOption.contains (shortcutValue))){
							option.setAttribute("selected", "1");
						}
					}

					if (attributeList != null){
						boolean isShortcutAvailable;
						for (int j = 0; j < attributeList.size(); j++) {
							attribute = (WebAttribute) attributeList.get(j);
							isShortcutAvailable = true;
							String shortcutFeatureID = attribute.getFeatureId();

							if (shortcutFeatureID != null && shortcutFeatureID.length() > 0 && webComponent != null)
								isShortcutAvailable = webComponent.isFeatureAvailable(shortcutFeatureID);

							// Attributes guarded by an unavailable feature are left off the
							// option. A "value" attribute set here replaces the computed value,
							// and selects the option when it equals selectedOption.
							if (isShortcutAvailable){
								option.setAttribute(attribute.getName(), attribute.getValue());
								if (attribute.getName().equals("value") && attribute.getValue().equals(selectedOption))
									option.setAttribute("selected", "1");
							}
						}
					}
					if (option != null)
						tempOptions.add(option);
				}
			}
		}

		// Returns null, not an empty array, when no option was produced.
		if (tempOptions.size() > 0) {
			optionsArray = (Tag[]) tempOptions.toArray((tempOptions.toArray(new Tag[tempOptions.size()])));
		}


		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateComboOptions", optionsArray);
		}
		return optionsArray;
	}

	/**
	 * Writes the options of a combo described by an XML file, transforming it with the combo stylesheet.
	 * The transformation result is cached.
	 *
	 * @param markupOutput the markupOutput
	 * @param webComponent optional component used for events and feature security
	 * @param i the indents
	 * @param pSelected the value of the option to select
	 * @param pCombo the combo file
	 * @param pAppContext the appContext
	 * @param pKey optional key of the list_options node to use
	 * @param pLocaleId optional locale_id of the list_options node to use
	 * @return true when an option was selected, false when not
	 */
	static public boolean fillComboFromXML(MarkupOutput markupOutput,
										   WebComponent webComponent,
										   int i,
										   String pSelected,
										   String pCombo,
										   AppContext pAppContext,
										   String pKey,
										   String pLocaleId){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fillComboFromXML",
					new Object[]{markupOutput, String.valueOf(i), pSelected, pCombo, pAppContext, pKey, pLocaleId, webComponent});
		}

		boolean selected = false;

		try {
			Messages msg = pAppContext.getMessages();

			// cache key of the transformed combo
			String xslFileLoc = pCombo + COMBO_TRANSFORM_FILE;
			if (pKey != null && pKey.length() > 0)
				xslFileLoc += pKey;
			// The options depend on the component's events and features, so the key holds its
			// path and the availability of each feature the file names.
			if (webComponent != null) {
				xslFileLoc += webComponent.getPath();
				Document comboFile = ResourceCacheManager.getInstance().getResourceObjectDocument(pCombo);
				NodeList displays = comboFile != null ? comboFile.getElementsByTagName("display") : null;
				for (int f = 0; displays != null && f < displays.getLength(); f++) {
					String featureId = ((Element) displays.item(f)).getAttribute("feature-id");
					if (featureId.length() > 0)
						xslFileLoc += webComponent.isFeatureAvailable(featureId) ? "1" : "0";
				}
			}

				String transformation = ResourceCacheManager.getInstance().getResourceObjectString(xslFileLoc, "",
						msg.getLocaleId());

			// The XML is parsed, filtered and transformed only on a cache miss. An empty cached
			// string counts as a miss, so a failed transformation, which yields "", is retried on
			// the next call.
			if (transformation == null || transformation.length() == 0) {

				DOMSupport domSupport = DOMSupport.newInstance();

				Document document = ResourceCacheManager.getInstance().getResourceObjectDocument(pCombo);
				if (document == null) {
					// A missing combo file is turned into an IOException. The catch below writes
					// that exception into the page output instead of the options.
					throw new IOException("File " + pCombo + " not found");
				}

				// Combo description path and key
				Element comboDescription = null;

				// Document root
				Node documentRoot = document.getDocumentElement();

				// Only a root named "mi" is used as the combo description. With any other root
				// comboDescription stays null.
				if (documentRoot.getNodeName().equals("mi"))
					comboDescription = (Element) documentRoot;

				Element match = null;
				boolean matchKey = false;
				boolean matchLocale = false;
				if (pKey != null && pKey.length() > 0) {
					matchKey = true;
				}

				if (pLocaleId != null && pLocaleId.length() > 0) {
					matchLocale = true;
				}

				// When a key or locale is given, the first list_options child matching both given
				// filters wins. A filter that is not given matches anything. If nothing matches,
				// match stays null.
				if (matchKey || matchLocale) {
					NodeList nodes = domSupport.getChildren(comboDescription, "list_options");
					for (int k = 0; k < nodes.getLength(); k++) {
						Element node = (Element) nodes.item(k);
						boolean matches = ((!matchKey || pKey.equals(node.getAttribute("key"))) &&
								(!matchLocale || pLocaleId.equals(node.getAttribute("locale_id"))));
						if (matches) {
							match = node;
							break;
						}
					}
				} else {
					match = comboDescription;
				}
				// Get the mask nodelist and iterate through
				NodeList maskNodes = null;

				// Only list_elements/element nodes under the chosen node are copied into the
				// synthetic document. Other content of the file does not reach the stylesheet.
				maskNodes = domSupport.getDescendents(match, "list_elements/element");

				int elemIndex;
				Node elementNode;
				Node elementDisplay;

				// Create the syntetic document to transform
				Document syntheticDocument = domSupport.newDocument();

				// Create root node for synthetic document and add to document
				Node syntheticDocumentRoot = syntheticDocument.createElement("mi");

				syntheticDocument.appendChild(syntheticDocumentRoot);

				Node listElements = syntheticDocument.createElement("list_elements");

				syntheticDocumentRoot.appendChild(listElements);

				NamedNodeMap attrs;

				// Iterate through mask list
				for (elemIndex = 0; elemIndex < maskNodes.getLength(); elemIndex++) {

					// Get element i of the document nodes
					elementNode = maskNodes.item(elemIndex);

					// Get the display node information
					elementDisplay = domSupport.getChild(elementNode, "display");

					// An element without a key attribute gets an empty key. If updateKeyValue then
					// returns a different key, keyAttr is null and setNodeValue would fail.
					String hiddenKey = "";
					// Set description if it has a description ID
					attrs = elementDisplay.getAttributes();
					Node keyAttr = attrs.getNamedItem("key");
					Node desc_id = attrs.getNamedItem("custom_desc_id");
					Node key_desc = attrs.getNamedItem("desc");
					Node key_desc_id = attrs.getNamedItem("desc_id");
					if (keyAttr != null) {
						hiddenKey = keyAttr.getNodeValue();
					}

					//get the node value for key
					String newKey = updateKeyValue(hiddenKey, webComponent, elementDisplay,
                                newURIBuilder(pAppContext));

					// The key is rewritten in the source document, which is the cached parsed
					// file. The synthetic copy below is imported after this change, so it carries
					// the event URL.
					if (newKey != null && !newKey.equals(hiddenKey)) {
						keyAttr.setNodeValue(newKey);
					}

					// custom_desc_id takes priority over desc_id. Both write into the desc
					// attribute, which must exist on the display node when either id is set.
					if (desc_id != null && desc_id.getNodeValue().length() > 0)
						key_desc.setNodeValue("???");
					else if (key_desc_id != null && key_desc_id.getNodeValue().length() > 0 && msg != null)
						key_desc.setNodeValue(msg.getString("mstrWeb." + key_desc_id.getNodeValue()));

					// add new list_elements node to document
					Node newNode = syntheticDocument.importNode(elementNode, true);

					//checked for feature security

					Node fid = attrs.getNamedItem("feature-id");

					// Elements that name a feature are kept only when the component reports that
					// feature available. Such elements need a non-null webComponent; all others
					// are always kept.
					if (fid != null && fid.getNodeValue().length() > 0) { //test if items in list should be checked for feature Security
						if (webComponent.isFeatureAvailable(fid.getNodeValue()))
							listElements.appendChild(newNode); //append element to list only if feature selected is available
					} else {
						listElements.appendChild(newNode); //append anyway
					}

				}

				// Set up the source for the transformation
				transformation = transformDocument(xslFileLoc, msg.getLocaleId(), syntheticDocument, COMBO_TRANSFORM_FILE);
			}

			// Selection is applied by text replacement on the transformed markup, because the
			// cached transformation is shared between calls and never holds a selected option.
			// The search text must match the stylesheet output exactly ("<OPTION value=\"...\">"),
			// including case and attribute order. Otherwise no option is marked and false is
			// returned.
			String rem1 = "<OPTION value=\"";
			// The selected value is HTML-encoded the same way the option values appear in the
			// output, so values containing "&" or "<" still match.
			String s1 = encode(pSelected);
			String apprem1 = rem1 + s1 + "\">";

			if (transformation.indexOf(apprem1) >= 0) {
				selected = true;
				String sreplace = "<OPTION SELECTED=\"\" value=\"";
				String replace = sreplace + s1 + "\">";
				// replaceString marks every option whose value equals pSelected, so duplicate
				// values all become selected.
				transformation = StringUtils.replaceString(transformation, apprem1, replace);
			}

			markupOutput.append(transformation);

		} catch (IOException e) {
			// On IOException the exception text is written to the markup and false is returned.
			markupOutput.append(e);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
		}
		return selected;
	}

	static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pSelected, String pCombo,
										   AppContext pAppContext, String pKey, String pLocaleId) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fillComboFromXML",
					new Object[]{markupOutput, String.valueOf(i), pSelected, pCombo, pAppContext, pKey, pLocaleId});
		}

		boolean selected = fillComboFromXML(markupOutput, null, i, pSelected, pCombo, pAppContext, pKey, pLocaleId);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
		}
		return selected;
	}

	static public boolean fillComboFromXML(MarkupOutput markupOutput, int i, String pSelected, String pCombo,
										   AppContext pAppContext) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fillComboFromXML",
					new Object[]{markupOutput, String.valueOf(i), pSelected, pCombo, pAppContext});
		}

		boolean selected = fillComboFromXML(markupOutput, i, pSelected, pCombo, pAppContext, null, null);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "fillComboFromXML", String.valueOf(selected));
		}
		return selected;
	}

	/**
	 * Generate a SELECT tag from value/text pairs.
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pID the ID and name of the select
	 * @param pOptions the options, each as {value, text}
	 * @param pSelected the value of the option to select
	 * @param pExtraAttributes extra attributes, can be null
	 */
	static public void generateComboBox(MarkupOutput markupOutput, int indents, String pID, String[][] pOptions,
										String pSelected, String pExtraAttributes) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateComboBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pOptions, pSelected, pExtraAttributes});
		}

		generateIndent(markupOutput, indents);
		markupOutput.append("<SELECT ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" SIZE=\"1\" ");
		if (pExtraAttributes != null) {
			markupOutput.append(pExtraAttributes);
		}
		markupOutput.append(" >\n");
		if (pOptions != null) {
			for (int i = 0; i < pOptions.length; i++) {
				generateIndent(markupOutput, indents + 1);
				markupOutput.append("<OPTION VALUE=\"");
				// A null value writes an empty VALUE and can never be selected. Values and texts
				// are written unencoded, so callers must supply markup-safe strings.
				if (pOptions[i][0] != null) {
					markupOutput.append(pOptions[i][0]);
					if (pOptions[i][0].equals(pSelected)) {
						markupOutput.append("\" SELECTED=\"1");
					}
				}
				markupOutput.append("\" >");
				markupOutput.append(pOptions[i][1]);
				markupOutput.append("</OPTION>\n");
			}
		}
		markupOutput.append("</SELECT>\n");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateComboBox");
		}
	}

	static public void generateComboBox(MarkupOutput markupOutput, int indents, String pID, String[][] pOptions,
										String pSelected) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateComboBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pOptions, pSelected});
		}

		generateComboBox(markupOutput, indents, pID, pOptions, pSelected, null);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateComboBox");
		}
	}

	/**
	 * Generate a SELECT tag from a list of value keys and texts.
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pID the ID and name of the select
	 * @param pOptions the options, keyed by value
	 * @param pSelected the value of the option to select
	 * @param pExtraAttributes extra attributes, can be null
	 */
	static public void generateComboBox(MarkupOutput markupOutput, int indents, String pID, HashList pOptions,
										String pSelected, String pExtraAttributes) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateComboBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pOptions, pSelected, pExtraAttributes});
		}

		generateIndent(markupOutput, indents);
		markupOutput.append("<SELECT ID=\"");
		markupOutput.append(pID);
		markupOutput.append("\" NAME=\"");
		markupOutput.append(pID);
		markupOutput.append("\" SIZE=\"1\" ");
		if (pExtraAttributes != null) {
			markupOutput.append(pExtraAttributes);
		}
		markupOutput.append(">\n");
		if (pOptions != null) {
			for (int i = 0; i < pOptions.size(); i++) {
				// Keys are compared with equals, so the key must not be null. Values are encoded
				// by generateOPTION.
				generateOPTION(markupOutput, indents + 1, (String) pOptions.getKey(i), (String) pOptions.get(i),
						pOptions.getKey(i).equals(pSelected), "");
			}
		}
		markupOutput.append("</SELECT>\n");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateComboBox");
		}
	}

	// The value is attribute-encoded and the text HTML-encoded before they reach the tag. Whether
	// the tag escapes again depends on the Tag implementation.
	static public Tag generateOPTION(String pValue, String pText, boolean pSelected) {
		Tag option = TagsFactory.getInstance().newTag("option");
		option.setAttribute("value", XMLUtils.encodeXMLAttribute(pValue));
		option.addTextChild(encode(pText));
		if (pSelected) {
			option.setAttribute("selected", "1");
		}
		return option;
	}

	static public void generateOPTION(MarkupOutput markupOutput, int indents, String pValue, String pText,
									  boolean pSelected, String pExtraAttributes) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateOPTION",
					new Object[]{markupOutput, String.valueOf(indents), pValue, pText, String.valueOf(pSelected),
						pExtraAttributes});
		}

		generateOPTION(markupOutput, indents, pValue, pText, pSelected, pExtraAttributes, true);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateOPTION");
		}
	}

	/**
	 * Generate OPTION tag
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pValue the value
	 * @param pText the displayed text
	 * @param pSelected if the option is selected
	 * @param pExtraAttributes extra attributes
	 * @param pEncode if value and text should be encoded
	 */
	static public void generateOPTION(MarkupOutput markupOutput, int indents, String pValue, String pText,
									  boolean pSelected, String pExtraAttributes, boolean pEncode) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateOPTION",
					new Object[]{markupOutput, String.valueOf(indents), pValue, pText, String.valueOf(pSelected),
						pExtraAttributes});
		}

		generateIndent(markupOutput, indents);
		markupOutput.append("<OPTION VALUE=\"");
		// Encoding is optional so callers can pass ready-made markup. pExtraAttributes is always
		// written raw and must not be null.
		if (pEncode) {
			markupOutput.append(XMLUtils.encodeXMLAttribute(pValue));
		} else {
			markupOutput.append(pValue);
		}
		if (pSelected) {
			markupOutput.append("\" SELECTED=\"1");
		}
		markupOutput.append("\" ");
		markupOutput.append(pExtraAttributes);
		markupOutput.append(" >");
		if (pEncode) {
			markupOutput.append(encode(pText));
		} else {
			markupOutput.append(pText);
		}
		markupOutput.append("</OPTION>\n");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateOPTION");
		}
	}

	static public void generateComboBox(MarkupOutput markupOutput, int indents, String pID, HashList pOptions,
										String pSelected) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateComboBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pOptions, pSelected});
		}

		generateComboBox(markupOutput, indents, pID, pOptions, pSelected, null);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateComboBox");
		}
	}

	/**
	 * Generate a check box followed by a hidden field with value "0" and the same ID.
	 *
	 * @param markupOutput the markupOutput
	 * @param indents the indents
	 * @param pID the ID and name
	 * @param pValue "1" if the box is checked
	 * @param pExtraAttributes extra attributes of the check box
	 */
	static public void generateCheckBox(MarkupOutput markupOutput, int indents, String pID, String pValue,
										String pExtraAttributes) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateCheckBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pValue, pExtraAttributes});
		}

		// The checkbox posts "1" only when checked. The hidden field with the same name always
		// posts "0", so an unchecked box still sends a value. When checked, both values are sent.
		generateINPUT(markupOutput, indents, INPUT_TYPE_CHECKBOX, pID, "1", "1".equals(pValue), null, pExtraAttributes);
		generateINPUT(markupOutput, indents, INPUT_TYPE_HIDDEN, pID, "0", false, null, "");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateCheckBox");
		}
	}

	static public void generateCheckBox(MarkupOutput markupOutput, int indents, String pID, String pValue) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "generateCheckBox",
					new Object[]{markupOutput, String.valueOf(indents), pID, pValue});
		}

		generateCheckBox(markupOutput, indents, pID, pValue, "");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateCheckBox");
		}
	}

	static public void generateCloseAnchor(MarkupOutput markupOutput) {
		markupOutput.append("</A>");
	}

	static public void generateCloseAnchor(StringBuffer b) {
		b.append("</A>");
	}

	static public void displayError(MarkupOutput markupOutput, String pClassName, String pMethodName, Exception pException,
									String pTitle, String pMessage) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "displayError",
					new Object[]{markupOutput, pClassName, pMethodName, pException, pTitle, pMessage});
		}

		displayError(markupOutput, pClassName, pMethodName, pException, pTitle, pMessage, null, null, null);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "displayError");
		}
	}

	static public void displayError(MarkupOutput markupOutput, String pClassName, String pMethodName, Exception pException,
									String pTitle, String pMessage, String pInfo, String pContactInfo) {
		// renders nothing
	}

	/**
	 * Renders an error box. When the "renderExceptionInfo" preference is "1", class and method
	 * are added in an HTML comment.
	 *
	 * @param markupOutput the markupOutput
	 * @param pClassName the class where the error happened
	 * @param pMethodName the method where the error happened
	 * @param pException the exception, can be null
	 * @param pTitle the title
	 * @param pMessage the message, lines separated by new lines
	 * @param pInfo additional information
	 * @param pContactInfo contact information
	 * @param pExtraTag a tag appended to the box, can be null
	 */
	static public void displayError(MarkupOutput markupOutput, String pClassName, String pMethodName, Exception pException,
									String pTitle, String pMessage, String pInfo, String pContactInfo, Tag pExtraTag) {
		Tag box = TagsFactory.getInstance().newDivTag();
		box.setId("appErrBox");
		box.setCssClass("mstrAlert");
		box.setIsContentInline(false);
		// Each part is added only when non-empty, and all text is HTML-encoded.
		if (pTitle != null && pTitle.length() > 0) {
			Tag div = box.addChild(TagsFactory.getInstance().newDivTag());
			div.setCssClass("mstrAlertTitle");
			div.addTextChild(encode(pTitle));
		}
		if (pInfo != null && pInfo.length() > 0) {
			Tag div = box.addChild(TagsFactory.getInstance().newDivTag());
			div.setCssClass("mstrAlertInfo");
			div.addTextChild(encode(pInfo));
		}
		if (pContactInfo != null && pContactInfo.length() > 0) {
			Tag div = box.addChild(TagsFactory.getInstance().newDivTag());
			div.setCssClass("mstrContactInfo");
			div.addTextChild(encode(pContactInfo));
			box.addChild("br");
		}
		if (pMessage != null && pMessage.length() > 0) {
			Tag div = box.addChild(TagsFactory.getInstance().newDivTag());
			div.setCssClass("mstrAlertMessage");
			// Each newline-separated line becomes its own text followed by a line break. Empty
			// lines are dropped by StringTokenizer.
			StringTokenizer st = new StringTokenizer(pMessage, "\n");
			while (st.hasMoreTokens()) {
				div.addTextChild(encode(st.nextToken()));
				div.addChild("br");
			}
		}
		if (pExtraTag != null) {
			box.addChild(pExtraTag);
		}
		box.render(markupOutput);
		try {
			// The class and method are written inside an HTML comment only when the system default
			// preference "renderExceptionInfo" is "1" and there is something to show. A failure to
			// read preferences is logged and the box is still rendered.
			String renderInfo = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("renderExceptionInfo");
			if (renderInfo != null && renderInfo.equals("1")
					&& (StringUtils.isNotEmpty(pClassName) || StringUtils.isNotEmpty(pMethodName) || pException != null)) {
				markupOutput.append("<!--");
				markupOutput.append("\nClass: ");
				markupOutput.append(pClassName);
				markupOutput.append("\nMethod: ");
				markupOutput.append(pMethodName);
				if (pException != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					markupOutput.append("\nStack trace:\n");
					markupOutput.append(encode(new String(stream.toByteArray())));
				}
				markupOutput.append("\n-->");
			}
		} catch (PreferencesException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "displayError", "EXCEPTION", e);
		}
	}

	static public String euroEncode(String s) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "euroEncode", new Object[]{s});
		}

		// Only the euro sign is replaced by its numeric reference; all other characters are kept.
		String result = StringUtils.replaceString(s, "\u20ac", "&#8364;");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "euroEncode", result);
		}
		return result;
	}

	static public String encode(String s) {
		// Null stays null so callers can pass optional text through.
		if (s == null) {
			return null;
		}
		// The shared encoder also turns spaces into non-breaking spaces, as set in the static
		// block. Encoded text therefore does not wrap at spaces.
		return htmlEncoder.encode(s).toString();
	}

	static public String encode(String s, boolean pFlag) {
		// Unlike encode(String), this overload does not check for null.
		return htmlEncoder.encode(s, pFlag).toString();
	}

	private static String encodeAttribute(String s) {
		return s == null ? null : XMLUtils.encodeXMLAttribute(s);
	}

	/**
	 * Encodes the text around the first occurrence of the given substring, which is kept as it is.
	 *
	 * @param pExclude the substring not to encode
	 * @param pText the text
	 * @return the encoded text
	 */
	static public String encodeExcludeSubStr(String pExclude, String pText) {
		if (pExclude != null && pText != null) {
			// Only the first occurrence is kept raw. Later occurrences are encoded with the rest.
			// Example: with exclude "<br>", "a<br>b<c" becomes encode("a") + "<br>" +
			// encode("b<c"). If either argument is null, pText is returned unencoded.
			int start = pText.indexOf(pExclude);
			if (start == -1) {
				return encode(pText);
			}
			int end = start + pExclude.length();
			String before = pText.substring(0, start);
			String after = pText.substring(end);
			String encodedBefore = encode(before);
			String encodedAfter = encode(after);
			pText = encodedBefore + pExclude + encodedAfter;
		}
		return pText;
	}

	static public String decode(String s) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "decode", s);
		}

		String result = s;
		if (s != null && s.length() != 0) {
			// "&amp;" is replaced first, so "&amp;lt;" becomes "&lt;" and then "<". Decoding is
			// not the exact inverse of encode for double-encoded text. Non-breaking spaces from
			// encode are not reverted.
			result = StringUtils.replaceString(s, "&amp;", "&");
			result = StringUtils.replaceString(result, "&lt;", "<");
			result = StringUtils.replaceString(result, "&#039;", "'");
			result = StringUtils.replaceString(result, "&gt;", ">");
			result = StringUtils.replaceString(result, "&quot;", "\"");
			result = StringUtils.replaceString(result, "&#8364;", "\u20ac");
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "decode", result);
		}
		return result;
	}

	static public String getFormattedValue(String pValue, Locale pLocale) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getFormattedValue", new Object[]{pValue, pLocale});
		}

		// The locale decimal separator is turned into a dot for parsing. Example: German "1,5"
		// becomes "1.5". Any grouping separators are left in place.
		String result = StringUtils.replaceString(pValue, LocaleInfo.getInstance(pLocale).getDecimalSeparatorString(), ".");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getFormattedValue", result);
		}
		return result;
	}

	static public String convertFormattedValue(String pValue, Locale pLocale) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertFormattedValue", new Object[]{pValue, pLocale});
		}

		// The reverse of getFormattedValue: every dot becomes the locale separator, so "1.5" in a
		// German locale becomes "1,5".
		String result = StringUtils.replaceString(pValue, ".", LocaleInfo.getInstance(pLocale).getDecimalSeparatorString());

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertFormattedValue", result);
		}
		return result;
	}

	static public String convertInchesToPixel(String pInches, int pDPI, Locale pLocale, int pZoom) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertInchesToPixel",
					new Object[]{pInches, String.valueOf(pDPI), pLocale, String.valueOf(pZoom)});
		}

		// Example: "1,5" in a German locale, 96 DPI and zoom 150 gives 1.5 * 96 * 1.5 = 216.0.
		// Unparsable input returns "1", not null.
		String value = StringUtils.replaceString(pInches, LocaleInfo.getInstance(pLocale).getDecimalSeparatorString(), ".");
		double pixels;
		try {
			pixels = Double.parseDouble(value) * pDPI * (float) pZoom / 100.0;
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "convertInchesToPixel", null);
			}
			return "1";
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertInchesToPixel", String.valueOf(pixels));
		}
		return String.valueOf(pixels);
	}

	static public String convertPixelsToInches(String pPixels, int pDPI, Locale pLocale, int pZoom) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertPixelsToInches",
					new Object[]{pPixels, String.valueOf(pDPI), pLocale, String.valueOf(pZoom)});
		}

		double inches;
		try {
			// Unparsable input returns null. The result uses the locale decimal separator, so 96
			// pixels at 96 DPI and zoom 100 gives "1.0", or "1,0" in a German locale.
			inches = convertPixelsToInches(Double.parseDouble(pPixels), pDPI, pZoom);
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "convertPixelsToInches", null);
			}
			return null;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertPixelsToInches", String.valueOf(inches));
		}
		return StringUtils.replaceString(String.valueOf(inches), ".",
				LocaleInfo.getInstance(pLocale).getDecimalSeparatorString());
	}

	static public double convertPixelsToInches(double pPixels, int pDPI, int pZoom) {
		// Example: 144 pixels at 96 DPI and zoom 150 gives 144 / 144 = 1.0 inch. A DPI or zoom of
		// 0 divides by zero and yields infinity or NaN, not an exception.
		return pPixels / ((float) pDPI * pZoom / 100.0F);
	}

	static public double convertPtsToPixels(double pPoints, int pDPI, int pZoom) {
		// 72 points make one inch. Example: 72 points at 96 DPI and zoom 100 gives 96.0 pixels.
		return convertPtsToInches(pPoints) * pDPI * (float) pZoom / 100.0;
	}

	static public double convertPixelsToPoints(double pPixels, int pDPI, int pZoom) {
		return convertPixelsToInches(pPixels, pDPI, pZoom) * 72.0;
	}

	static public double convertPtsToInches(double pPoints) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertPtsToInches", String.valueOf(pPoints));
		}

		double inches = pPoints / 72.0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertPtsToInches", String.valueOf(inches));
		}
		return inches;
	}

	static public int fixPixelsForBase96(int pPixels, int pDPI, int pZoom) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fixPixelsForBase96",
					new Object[]{String.valueOf(pPixels), String.valueOf(pDPI), String.valueOf(pZoom)});
		}

		int result;
		try {
			// Pixels designed for 96 DPI are scaled to the actual DPI and zoom, then rounded.
			// Example: 100 at 120 DPI and zoom 100 gives 125. The arithmetic cannot throw
			// NumberFormatException, so the catch is never reached.
			result = Math.round(pPixels * (pDPI / 96.0F) * (pZoom / 100.0F));
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "fixPixelsForBase96", "0");
			}
			return 0;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "fixPixelsForBase96", String.valueOf(result));
		}
		return result;
	}

	static public String fixPointsForZoom(String pPoints, int pZoom) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "fixPointsForZoom", new Object[]{pPoints, String.valueOf(pZoom)});
		}

		double result;
		try {
			// Example: "10" at zoom 150 gives "15.0". Unparsable input returns null.
			result = Double.parseDouble(pPoints) * (float) pZoom / 100.0;
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "fixPointsForZoom", null);
			}
			return null;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "fixPointsForZoom", String.valueOf(result));
		}
		return String.valueOf(result);
	}

	/**
	 * Converts a decimal color to a six digit hex string.
	 *
	 * @param pColor the decimal color
	 * @return the hex string, or null if the color is not a number
	 */
	static public String convertColorDecimalToHex(String pColor) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertColorDecimalToHex", pColor);
		}

		String hex;
		try {
			// A non-numeric color returns null from the catch below, so callers must check for
			// null.
			hex = Integer.toHexString(Integer.parseInt(pColor));
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "convertColorDecimalToHex", null);
			}
			return null;
		}
		// Integer.toHexString drops leading zeros, so short results are padded on the left to six
		// digits. Example: "255" gives "ff" and then "0000ff". A negative input gives eight hex
		// digits, and only the first six are kept, so "-1" gives "ffffff". Length 0 cannot come
		// from toHexString; that case only keeps the switch total.
		switch (hex.length()) {
			case 0:
				hex = "000000";
				break;
			case 1:
				hex = "00000" + hex;
				break;
			case 2:
				hex = "0000" + hex;
				break;
			case 3:
				hex = "000" + hex;
				break;
			case 4:
				hex = "00" + hex;
				break;
			case 5:
				hex = "0" + hex;
				break;
			case 6:
				break;
			default:
				hex = hex.substring(0, 6);
				break;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertColorDecimalToHex", hex);
		}
		return hex;
	}

	/**
	 * Converts an HSB color to a six digit hex string.
	 *
	 * @param pHue the hue in degrees
	 * @param pSaturation the saturation in percent
	 * @param pBrightness the brightness in percent
	 * @return the hex string, or null if the hue is out of range
	 */
	static public String convertColorHSBToHex(int pHue, int pSaturation, int pBrightness) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertColorHSBToHex",
					new Object[]{String.valueOf(pHue), String.valueOf(pSaturation), String.valueOf(pBrightness)});
		}

		String result = null;
		// Hue is scaled to 0..1 and saturation and brightness to 0..1. Values above 1 are clamped,
		// or wrapped for hue. Example: hue 120, saturation 100, brightness 100 gives 0.333, 1.0
		// and 1.0.
		double hue = pHue / 360.0;
		double saturation = pSaturation / 100.0;
		double brightness = pBrightness / 100.0;
		// Only values strictly above 1.0 wrap. A hue of exactly 360 stays 1.0, which makes
		// sectorIndex 6 below; that falls to the default branch and the method returns null.
		// Negative inputs are not clamped.
		if (hue > 1.0) {
			hue %= 1.0;
		}
		if (saturation > 1.0) {
			saturation = 1.0;
		}
		if (brightness > 1.0) {
			brightness = 1.0;
		}
		// value is the brightest channel in 0..255. p, q and t are the lower channel levels for
		// the six 60-degree sectors of the color wheel.
		int value = (int) Math.floor(255.0 * brightness);
		String red = "";
		String green = "";
		String blue = "";
		// With no saturation every channel equals the brightness, giving a grey. Example:
		// brightness 50 gives value 127 and "7f7f7f".
		if (saturation == 0.0) {
			red = Integer.toHexString(value);
			green = Integer.toHexString(value);
			blue = Integer.toHexString(value);
		} else {
			// Example for hue 120: sector is 2.0, sectorIndex is 2 and fraction is 0. With value
			// 255 and saturation 1, p = 0 and t = 0, so case 2 gives red 00, green ff, blue 00,
			// i.e. "00ff00".
			double sector = hue * 6.0;
			int sectorIndex = (int) Math.floor(sector);
			double fraction = sector - sectorIndex;
			int p = (int) Math.floor(value * (1.0 - saturation));
			int q = (int) Math.floor(value * (1.0 - saturation * fraction));
			int t = (int) Math.floor(value * (1.0 - saturation * (1.0 - fraction)));
			switch (sectorIndex) {
				case 0:
					red = Integer.toHexString(value);
					green = Integer.toHexString(t);
					blue = Integer.toHexString(p);
					break;
				case 1:
					red = Integer.toHexString(q);
					green = Integer.toHexString(value);
					blue = Integer.toHexString(p);
					break;
				case 2:
					red = Integer.toHexString(p);
					green = Integer.toHexString(value);
					blue = Integer.toHexString(t);
					break;
				case 3:
					red = Integer.toHexString(p);
					green = Integer.toHexString(q);
					blue = Integer.toHexString(value);
					break;
				case 4:
					red = Integer.toHexString(t);
					green = Integer.toHexString(p);
					blue = Integer.toHexString(value);
					break;
				case 5:
					red = Integer.toHexString(value);
					green = Integer.toHexString(p);
					blue = Integer.toHexString(q);
					break;
				default:
					break;
			}
		}
		// The channels stay empty only when the sector switch hits its default, and then the
		// result stays null. Each channel is padded to two digits so the result is always six
		// characters.
		if (red.length() > 0 && green.length() > 0 && blue.length() > 0) {
			if (red.length() < 2) {
				red = "0" + red;
			}
			if (green.length() < 2) {
				green = "0" + green;
			}
			if (blue.length() < 2) {
				blue = "0" + blue;
			}
			result = red + green + blue;
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertColorHSBToHex", result);
		}
		return result;
	}

	/**
	 * Converts an RGB color to HSB.
	 *
	 * @param pRed the red component (0-255)
	 * @param pGreen the green component (0-255)
	 * @param pBlue the blue component (0-255)
	 * @return hue in degrees, saturation and brightness in percent
	 */
	static public int[] convertColorRGBToHSB(int pRed, int pGreen, int pBlue) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertColorRGBToHSB",
					new Object[]{String.valueOf(pRed), String.valueOf(pGreen), String.valueOf(pBlue)});
		}

		int[] hsb = {0, 0, 0};
		// max and min over the three channels drive brightness (max/255) and saturation
		// ((max-min)/max).
		int max = pRed > pGreen ? pRed : pGreen;
		if (pBlue > max) {
			max = pBlue;
		}
		int min = pRed < pGreen ? pRed : pGreen;
		if (pBlue < min) {
			min = pBlue;
		}
		double brightness = max / 255.0;
		double saturation;
		// Black has max 0, so saturation is set to 0 directly to avoid dividing by zero.
		if (max != 0) {
			saturation = ((double) max - min) / max;
		} else {
			saturation = 0.0;
		}
		double hue;
		if (saturation == 0.0) {
			hue = 0.0;
		} else {
			// delta is non-zero here because saturation is non-zero, so the three divisions are
			// defined. Example: (0,0,255) has max 255 and min 0; redC and greenC are 1 and blueC
			// is 0. Blue is max, so h = 4 + 1 - 1 = 4, hue = 4/6, and the result is 240 degrees.
			int delta = max - min;
			double redC = ((float) max - pRed) / delta;
			double greenC = ((float) max - pGreen) / delta;
			double blueC = ((float) max - pBlue) / delta;
			double h;
			if (pRed == max) {
				h = blueC - greenC;
			} else if (pGreen == max) {
				h = 2.0 + redC - blueC;
			} else {
				h = 4.0 + greenC - redC;
			}
			hue = h / 6.0;
			// A red-dominant color with more blue than green yields a negative h. Adding 1.0 keeps
			// the hue in 0..1. Example: (255,0,128) gives h about -0.5 and hue about 0.917, i.e.
			// 330 degrees.
			if (hue < 0.0) {
				hue += 1.0;
			}
		}
		// Results are rounded to whole degrees and whole percent, so converting back to hex may
		// not reproduce the exact original RGB.
		hsb[0] = (int) Math.round(hue * 360.0);
		hsb[1] = (int) Math.round(saturation * 100.0);
		hsb[2] = (int) Math.round(brightness * 100.0);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertColorRGBToHSB", hsb);
		}
		return hsb;
	}

	static public String convertColorBGRtoRGB(String pColor) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertColorBGRtoRGB", pColor);
		}

		// A null color is treated as black. Otherwise the string must have at least six
		// characters, or substring throws.
		if (pColor == null) {
			pColor = "000000";
		}
		// The three two-character pairs are reversed. Example: "0000ff" becomes "ff0000".
		String first = pColor.substring(0, 2);
		String second = pColor.substring(2, 4);
		String third = pColor.substring(4, 6);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "convertColorBGRtoRGB", third + second + first);
		}
		return third + second + first;
	}

	static public String convertColorHexToDecimal(String pColor) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "convertColorHexToDecimal", pColor);
		}

		try {
			// Integer.decode accepts "0x", "#" and "0" prefixes, so "#ff0000" gives "16711680". A
			// plain "010" is read as octal and gives "8".
			String result = Integer.decode(pColor).toString();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "convertColorHexToDecimal", result);
			}
			return result;
		} catch (NumberFormatException e) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "convertColorHexToDecimal", null);
			}
			return null;
		}
	}

	static public String convertColorDecimalToRGB(String pColor) {
		try {
			// A value that is not a decimal integer gives null, not an exception.
			return convertColorDecimalToRGB(Integer.parseInt(pColor));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Converts a decimal BGR color to a six digit RGB hex string.
	 *
	 * @param pColor the decimal color
	 * @return the hex string
	 */
	static public String convertColorDecimalToRGB(int pColor) {
		try {
			// Zero is handled before the arithmetic so the result is exactly six zeros.
			if (pColor == 0) {
				return "000000";
			}
			// the leading 1 keeps the zeros; it is cut off by substring
			return Integer.toHexString(16777216 + (pColor & 0xff) * 65536 + (pColor & 0xff00) + (pColor & 0xff0000) / 65536)
					.substring(1);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static public String formatObjectInfoValue(String pValue, int pType, String pArg) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "formatObjectInfoValue", new Object[]{pValue, String.valueOf(pType), pArg});
		}

		String result = ExpressionHelper.formatObjectInfoValue(pValue, pType, pArg);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "formatObjectInfoValue", result);
		}
		return result;
	}

	static public String formatAttributeFormValue(String pValue, String pArg, int pType, String pArg2, String pArg3) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "formatAttributeFormValue",
					new Object[]{pValue, pArg, String.valueOf(pType), pArg2, pArg3});
		}

		String result = ExpressionHelper.formatAttributeFormValue(pValue, pArg, pType, pArg2, pArg3);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "formatAttributeFormValue", result);
		}
		return result;
	}

	static public String formatAttributeValue(String pValue, String pArg) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "formatAttributeValue", new Object[]{pValue, pArg});
		}

		String result = ExpressionHelper.formatObjectInfoValue(pValue, 12, pArg);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "formatAttributeValue", result);
		}
		return result;
	}

	static public String formatAttributeFormDisplay(String pValue, String pArg) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "formatAttributeFormDisplay", new Object[]{pValue, pArg});
		}

		String result = ExpressionHelper.formatAttributeFormDisplay(pValue, pArg);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "formatAttributeFormDisplay", result);
		}
		return result;
	}

	static public String formatAttributeFormValueForSingleAttr(String pValue, int pType, String pArg) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "formatAttributeFormValueForSingleAttr",
					new Object[]{pValue, String.valueOf(pType), pArg});
		}

		String result = ExpressionHelper.formatAttributeFormValueForSingleAttr(pValue, pType, pArg);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "formatAttributeFormValueForSingleAttr", result);
		}
		return result;
	}

	/**
	 * Returns the request keys as a query string (name=value pairs joined by &amp;).
	 *
	 * @param pContext the bean context
	 * @return the query string, empty if there are no request keys
	 */
	static public String getRequestKeysString(BeanContext pContext) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getRequestKeysString", pContext);
		}

		StringBuilder result = new StringBuilder();
		if (pContext instanceof AppContext) {
			RequestKeys requestKeys = ((AppContext) pContext).getRequestKeys();
			if (requestKeys != null) {
				// Only the first value of each name is used, and values are not URL-encoded.
				// Example: keys a=1 and b=2 give "a=1&b=2". An empty string is returned when the
				// context is not an AppContext or has no keys.
				if (requestKeys.getNameCount() > 0) {
					String name = requestKeys.getName(0);
					result.append(name);
					result.append("=");
					result.append(requestKeys.getValue(name, 0));
				}
				for (int i = 1; i < requestKeys.getNameCount(); i++) {
					String name = requestKeys.getName(i);
					result.append("&");
					result.append(name);
					result.append("=");
					result.append(requestKeys.getValue(name, 0));
				}
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getRequestKeysString", result);
		}
		return result.toString();
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, int indents, WebEvent event) {
		ParameterBuilder params = null;
		// A builder exists only when the event source's context is an AppContext with container
		// services. Otherwise params stays null and the event renders itself.
		if (event != null && event.getSource() != null && event.getSource().getBeanContext() != null
				&& event.getSource().getBeanContext() instanceof AppContext) {
			ContainerServices srv = ((AppContext) event.getSource().getBeanContext()).getContainerServices();
			if (srv != null) {
				params = srv.newHiddenInputParameterBuilder();
			}
		}
		generateHiddenInputsForEvent(markupOutput, params, indents, event);
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, ParameterBuilder params, int indents,
													WebEvent event) {
		generateHiddenInputsForEvent(markupOutput, params, indents, event, false, 0);
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, int indents, WebEvent event,
													boolean pSkipCommonInfo) {
		ParameterBuilder params = null;
		if (event != null && event.getSource() != null && event.getSource().getBeanContext() != null
				&& event.getSource().getBeanContext() instanceof AppContext) {
			ContainerServices srv = ((AppContext) event.getSource().getBeanContext()).getContainerServices();
			if (srv != null) {
				params = srv.newHiddenInputParameterBuilder();
			}
		}
		generateHiddenInputsForEvent(markupOutput, params, indents, event, pSkipCommonInfo);
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, ParameterBuilder params, int indents,
													WebEvent event, boolean pSkipCommonInfo) {
		generateHiddenInputsForEvent(markupOutput, params, indents, event, pSkipCommonInfo, 0);
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, int indents, WebEvent event,
													boolean pSkipCommonInfo, int pFlags) {
		ParameterBuilder params = null;
		// A null event returns at once, unlike the other overloads that forward it.
		if (event == null) {
			return;
		}
		if (event.getSource() != null && event.getSource().getBeanContext() != null
				&& event.getSource().getBeanContext() instanceof AppContext) {
			ContainerServices srv = ((AppContext) event.getSource().getBeanContext()).getContainerServices();
			if (srv != null) {
				params = srv.newHiddenInputParameterBuilder();
			}
		}
		generateHiddenInputsForEvent(markupOutput, params, indents, event, pSkipCommonInfo, pFlags);
	}

	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, ParameterBuilder params, int indents,
													WebEvent event, boolean pSkipCommonInfo, int pFlags) {
		generateHiddenInputsForEvent(markupOutput, params, indents, event, pSkipCommonInfo, pFlags, true);
	}

	/**
	 * Writes the hidden inputs of an event.
	 *
	 * @param markupOutput the markupOutput
	 * @param params the builder to use; when null the event renders its own hidden inputs
	 * @param indents the indents
	 * @param event the event, nothing is written when null
	 * @param pSkipCommonInfo if the information shared by all events is left out
	 * @param pFlags the flags passed to the builder or event
	 * @param pAllowCommonInfo when false the 0x200 builder option is always left out
	 */
	static public void generateHiddenInputsForEvent(MarkupOutput markupOutput, ParameterBuilder params, int indents,
													WebEvent event, boolean pSkipCommonInfo, int pFlags,
													boolean pAllowCommonInfo) {
		if (event != null) {
			generateIndent(markupOutput, indents);
			int options;
			// 864 equals 352 plus 0x200, so the only difference between the two modes is the 0x200
			// bit. Clearing it below makes 864 equal to 352.
			if (pSkipCommonInfo) {
				options = 352;
			} else {
				options = 864;
			}
			// With pAllowCommonInfo false, even a non-skip call drops the 0x200 bit.
			if (!pAllowCommonInfo) {
				options &= ~0x200;
			}
			// The event renders its own hidden inputs only when no builder is available. 11 and 3
			// are its modes for skipping or including common info.
			if (params != null) {
				params.addEventInfo(event, options, pFlags);
				markupOutput.append(params.toString());
			} else if (pSkipCommonInfo) {
				markupOutput.append(event.getHiddenInputs(11, pFlags));
			} else {
				markupOutput.append(event.getHiddenInputs(3, pFlags));
			}
		}
	}

	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, int indents, ArrayList events,
														boolean pSkipCommonInfo, int pFlags) {
		generateHiddenInputsForEventList(markupOutput, null, indents, events, pSkipCommonInfo, pFlags, null);
	}

	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, int indents, ArrayList events,
														boolean pSkipCommonInfo) {
		generateHiddenInputsForEventList(markupOutput, null, indents, events, pSkipCommonInfo, null);
	}

	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, int indents, ArrayList events) {
		generateHiddenInputsForEventList(markupOutput, null, indents, events, null);
	}

	/**
	 * Writes the hidden inputs of a list of events followed by the event order.
	 * Only the first event may carry the information shared by all events.
	 */
	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, ContainerServices srv, int indents,
														ArrayList events, boolean pSkipCommonInfo, int pFlags,
														NamespaceEncoder encoder) {
		// Only the first event may carry the common info. Every following event is forced to skip
		// it, so shared fields are written once.
		if (events.size() > 0) {
			// A fresh builder is created for each event because the builder accumulates
			// parameters. Reusing one would repeat earlier events in each output.
			if (srv != null) {
				generateHiddenInputsForEvent(markupOutput, srv.newHiddenInputParameterBuilder(), indents,
						(WebEvent) events.get(0), pSkipCommonInfo, pFlags);
			} else {
				generateHiddenInputsForEvent(markupOutput, indents, (WebEvent) events.get(0), pSkipCommonInfo, pFlags);
			}
		}
		for (int i = 1; i < events.size(); i++) {
			if (srv != null) {
				generateHiddenInputsForEvent(markupOutput, srv.newHiddenInputParameterBuilder(), indents,
						(WebEvent) events.get(i), true, pFlags);
			} else {
				generateHiddenInputsForEvent(markupOutput, indents, (WebEvent) events.get(i), true, pFlags);
			}
		}
		// The order input is written after all events so the server can process them in list
		// order.
		generateEventOrderForList(markupOutput, events, encoder);
	}

	static public void generateEventOrderForList(MarkupOutput markupOutput, ArrayList events, NamespaceEncoder encoder) {
		// IDs are joined by commas in list order, and null entries are skipped. Example: events
		// with IDs 2001 and 2004 give "2001,2004".
		if (events.size() > 0) {
			StringBuilder order = new StringBuilder();
			for (int i = 0; i < events.size(); i++) {
				WebEvent event = (WebEvent) events.get(i);
				if (event != null) {
					order.append(String.valueOf(event.getID()));
					if (i < events.size() - 1) {
						order.append(",");
					}
				}
			}
			newInputHidden(ServletEvent.URL_EVENT_ORDER_NAME, order.toString(), encoder).render(markupOutput);
		}
	}

	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, ContainerServices srv, int indents,
														ArrayList events, boolean pSkipCommonInfo, NamespaceEncoder encoder) {
		generateHiddenInputsForEventList(markupOutput, srv, indents, events, pSkipCommonInfo, 0, encoder);
	}

	static public void generateHiddenInputsForEventList(MarkupOutput markupOutput, ContainerServices srv, int indents,
														ArrayList events, NamespaceEncoder encoder) {
		generateHiddenInputsForEventList(markupOutput, srv, indents, events, false, 0, encoder);
	}

	static public String getWebVersionHashCode(AppContext appContext) {
		// Without a context or active session the factory's session supplies the version, so the
		// hash is always taken from some session.
		WebIServerSession session = appContext != null ? appContext.getAppSessionManager().getActiveSession() : null;
		if (session == null) {
			session = WebObjectsFactory.getInstance().getIServerSession();
		}
		return String.valueOf(session.getWebVersion().hashCode());
	}

	/**
	 * Appends the web version to the resource path, unless the page debug flag 0x20 is set.
	 */
	static public String getResourcePathWithVersion(String pPath, AppContext appContext) {
		String path = pPath;
		// Debug flag 0x20 on the current page disables the version suffix. Without a page or
		// context the path is returned unchanged.
		if (appContext != null && appContext.getCurrentPage() != null
				&& (appContext.getCurrentPage().getDebugFlags() & 0x20) == 0) {
			// The suffix changes whenever the web version changes, so browsers fetch new copies of
			// cached scripts and styles. Example: "a.js" becomes "a.js?v=" followed by the hash
			// code.
			path = path + "?v=" + getWebVersionHashCode(appContext);
		}
		return path;
	}

	static public void appendScriptTag(MarkupOutput markupOutput, AppContext appContext, String pSrc) {
		Tag script = TagsFactory.getInstance().newScriptTag();
		script.setAttribute("src", getResourcePathWithVersion(pSrc, appContext));
		// The placeholder content keeps the script element from being rendered empty.
		script.getContent().append("<!-- -->");
		script.render(markupOutput);
	}

	static public void appendStyleLinkTag(MarkupOutput markupOutput, AppContext appContext, String pHref) {
		Tag link = TagsFactory.getInstance().newTag("link");
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
		link.setAttribute("href", getResourcePathWithVersion(pHref, appContext));
		link.render(markupOutput);
	}

	/**
	 * Adds a script file to the page: through the resource manager or a dynamic insert when DHTML is
	 * available, otherwise with a script tag.
	 *
	 * @param markupOutput the markupOutput
	 * @param appContext the appContext
	 * @param pFile the script file, relative to the JavaScript folder unless it is an http URL
	 * @param pName the name used for the dynamic script
	 */
	static public void generateDynamicScript(MarkupOutput markupOutput, AppContext appContext, String pFile, String pName) {
		String file = pFile;
		String version = String.valueOf(WebObjectsFactory.getInstance().getIServerSession().getWebVersion().hashCode());
		if (appContext != null && !file.startsWith("http://") && !file.startsWith("https://")) {
			String folder = appContext.getResourcesFolder("JavaScript");
			if (!file.startsWith(folder)) {
				file = folder + file;
			}
		}
		if (appContext != null && appContext.getFeatures() != null && appContext.getFeatures().isFeatureAvailable("dhtml")) {
			PageComponent page = appContext.getCurrentPage();
			// Resource manager mode 0 lets the page collect the script. Any other mode writes a
			// placeholder script and an insertDynamicScript call, guarded for pages where that
			// function is not loaded.
			if (page != null && page.getResourceManagerMode() == 0) {
				page.getResourceManager().addScriptFile(file, false);
			} else {
				markupOutput.append("<script id=\"");
				markupOutput.append(pName + "_js");
				markupOutput.append("\" name=\"");
				markupOutput.append(pName + "_js");
				markupOutput.append("\" language=\"javascript\"></script>");
				markupOutput.append("<script language=\"javascript\">\n");
				markupOutput.append("if (typeof(insertDynamicScript) != 'undefined') {\n");
				markupOutput.append("insertDynamicScript('");
				markupOutput.append(pName);
				markupOutput.append("', '");
				// Here the version is always appended, without the debug flag check of
				// getResourcePathWithVersion.
				markupOutput.append(file + "?v=" + version);
				markupOutput.append("');}</script>");
			}
		} else {
			// Without DHTML a plain script tag is used. That path does honour the debug flag.
			appendScriptTag(markupOutput, appContext, file);
		}
	}

	static public boolean isDefaultPreferenceValue(String pName, String pValue) {
		boolean result = true;
		try {
			String value = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue(pName);
			// Returns true when the preference cannot be read, and false when the default is
			// absent or differs.
			result = value != null && value.equals(pValue);
		} catch (PreferencesException e) {
			// no default preferences: keep true
		} catch (IllegalArgumentException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "isDefaultPreferenceValue", "EXCEPTION", e);
		}
		return result;
	}

	/**
	 * Transforms the document with the given stylesheet, dropping XML declarations, and caches the result.
	 *
	 * @param pCacheKey the cache key
	 * @param pLocaleId the locale of the cached result
	 * @param pDocument the document to transform
	 * @param pXslFile the stylesheet
	 * @return the transformation, empty on error
	 */
	private static String transformDocument(String pCacheKey, String pLocaleId, Document pDocument, String pXslFile) {
		// The cache is checked again here because transformDocument also serves as the single
		// store point for transformed results.
		String transformation = ResourceCacheManager.getInstance().getResourceObjectString(pCacheKey, "", pLocaleId);
		if (transformation == null || transformation.length() == 0) {
			StringBuilder result = new StringBuilder();
			Document xsl = ResourceCacheManager.getInstance().getResourceObjectDocument(pXslFile);
			// A missing stylesheet is logged and yields an empty string, not an exception.
			if (xsl == null) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "transformDocument", "File '" + pXslFile + "' not found.");
			} else {
				try {
					Transformer transformer = TransformerFactory.newInstance().newTransformer(new DOMSource(xsl));
					StringWriter writer = new StringWriter();
					StreamResult streamResult = new StreamResult(writer);
					transformer.transform(new DOMSource(pDocument), streamResult);
					BufferedReader reader = new BufferedReader(new StringReader(writer.toString()));
					String line;
					while ((line = reader.readLine()) != null) {
						// The serializer may emit an XML declaration. Those lines are dropped so
						// the result can be inlined in HTML. Every kept line gets a trailing
						// newline, so the output ends with "\n".
						if (!line.startsWith("<?xml")) {
							result.append(line);
							result.append("\n");
						}
					}
					transformation = result.toString();
					// Only a successful transformation is stored. On failure "" is returned and
					// nothing is cached, so the next call tries again.
					ResourceCacheManager.getInstance().storeResourceObject(pCacheKey, "", pLocaleId, transformation);
				} catch (TransformerException e) {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "transformDocument", "EXCEPTION", e);
					transformation = "";
				} catch (IOException e) {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "transformDocument", "EXCEPTION", e);
					transformation = "";
				}
			}
		}
		return transformation;
	}

    /**
     * Creates a ParameterBuilder.
     * 
     * @param pAppContext the AppContext.
     * @return The ParameterBuilder. Returns null if bad parameters.
     */
    protected static ParameterBuilder newURIBuilder(AppContext pAppContext)
    {
        // A missing context or missing container services yields null. updateKeyValue then
        // receives a null builder.
        if (pAppContext == null)
            return null;

        ContainerServices srv = pAppContext.getContainerServices();
        if (srv == null)
            return null;

        return srv.newURIParameterBuilder();
    }
    
    /**
     * Returns an instance of a new ImageTag and sets attributes.
     * 
     * @param pSrc Source of the new Tag.
     * @param pWidth Width to set.
     * @param pHeight Height to set.
     * @param pAlt Alt Text to set.
     * @return Pointer to the created Tag.
     */
    public static ImageTag newImageTag(String pSrc, String pWidth, String pHeight, String pAlt)
    {
        ImageTag tag = TagsFactory.getInstance().newImageTag();
        if (pSrc != null)
            tag.setSrc(pSrc);
        if (pWidth != null)
            tag.setWidth(pWidth);
        if (pHeight != null)
            tag.setHeight(pHeight);
        if (pAlt != null)
            tag.setAlt(pAlt);
        return tag;
    }
    
    /**
     * Returns an instance of an input text tag with the specified attributes.
     * 
     * @param pId ID of the tag.
     * @param pValue Value of the tag.
     * @param pSize Size of the tag.
     * @param pMaxLength Max Length of the tag.
     */
    public static InputTag newInputText(String pId, String pValue, String pSize, String pMaxLength, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputTextTag();
        inp.setAttribute("id", pId);
        // With an encoder only the name is namespaced; the id stays raw so scripts can still find
        // the element.
        if (encoder == null)
            inp.setAttribute("name", pId);
        else
            inp.setAttribute("name", encoder.encodeName(pId));
        inp.setValue(pValue);
        if (pSize != null && pSize.length() > 0)
            inp.setAttribute("size", pSize);
        if (pMaxLength != null && pMaxLength.length() > 0)
            inp.setAttribute("maxlength", pMaxLength);
        return inp;
    }
    
    /**
     * Returns the XML for an input submit with the specified attributes.
     * 
     * @param pId ID of the tag.
     * @param pValue Value of the tag.
     * @return Pointer to the created InputTag.
     */
    public static InputTag newInputSubmit(String pId, String pValue, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputSubmitTag();
        inp.setAttribute("id", pId);
        if (encoder == null)
            inp.setAttribute("name", pId);
        else
            inp.setAttribute("name", encoder.encodeName(pId));
        inp.setValue(pValue);
        return inp;
    }
    
    /**
     * Returns an instance of an input radio tag with the specified attributes.
     * 
     * @param pId ID of the tag.
     * @param pName Name of the tag.
     * @param pValue Value of the tag.
     * @param pChecked If the tag is checked.
     * @return Pointer to the created InputTag.
     */
    public static InputTag newInputRadio(String pId, String pName, String pValue, boolean pChecked, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputRadioTag();
        inp.setAttribute("id", pId);
        if (encoder == null)
            inp.setAttribute("name", pName);
        else
            inp.setAttribute("name", encoder.encodeName(pName));
        inp.setValue(pValue);
        if (pChecked)
            inp.setAttribute("checked", "1");
        return inp;
    }
    
    /**
     * Returns an instance of an input radio tag with the specified attributes.
     * 
     * @param pId ID and name of the tag.
     * @param pValue Value of the tag.
     * @param pChecked If the tag is checked.
	 * @param encoder the namespace encoder for the name, can be null
     * @return Pointer to the created InputTag.
     */
    public static InputTag newInputRadio(String pId, String pValue, boolean pChecked, NamespaceEncoder encoder)
    {
        return newInputRadio(pId, pId, pValue, pChecked, encoder);
    }
    
    /**
     * A helper method to generate JavaScript method calls, 
     * for example with a Tag attribute..
     *
     * @param pMethodName the name of the JavaScript method.
	 * @param args the arguments, quoted as strings
     * @param returnCall if a return statement should be included.
	 * @param add_this_index the position at which "this" is inserted
     * @return A JavaScript method call.
     */
	static public String generateJavaScriptMethodCall(String pMethodName, String[] args, boolean returnCall, int add_this_index) {
		StringBuilder result = new StringBuilder();
		if (returnCall)
			result.append("return ");
		result.append(pMethodName);
		result.append("(");
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// "this" is inserted before the argument at add_this_index, with a comma after it.
				// Example: ("f", {"a","b"}, true, 1) gives "return f('a', this, 'b');". An index
				// equal to args.length adds nothing. Arguments are quoted but not escaped, so a
				// quote in an argument breaks the call.
				if (add_this_index == i) {
					result.append("this");
                    result.append(", ");
                }
				result.append("'").append(args[i]).append("'");
				if (i + 1 < args.length)
					result.append(", ");
			}
        } else if(add_this_index == 0)
            result.append("this");
		result.append(");");
			return result.toString();
    }
    
    /**
     * Returns an instance of an input check box tag with the specified attributes.
     * 
     * @param pId ID of the tag.
     * @param pValue Value of the tag.
     * @param pChecked If the tag is checked.
     * @return Pointer to the created InputTag.
     */
    public static InputTag newInputCheck(String pId, String pValue, boolean pChecked, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputCheckTag();
        inp.setAttribute("id", pId);
        if (encoder == null)
            inp.setAttribute("name", pId);
        else
            inp.setAttribute("name", encoder.encodeName(pId));
        inp.setValue(pValue);
        if (pChecked)
            inp.setAttribute("checked", "1");
        return inp;
    }
    
    /**
     * Returns an instance of an input hidden tag with the specified attributes.
     * 
     * @param pId ID of the tag.
     * @param pValue Value of the tag.
     * @return Pointer to the created InputTag.
     */
    public static InputTag newInputHidden(String pId, String pValue, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputHiddenTag();
        inp.setAttribute("id", pId);
        if (encoder == null)
            inp.setAttribute("name", pId);
        else
            inp.setAttribute("name", encoder.encodeName(pId));
        inp.setValue(pValue);
        return inp;
    }
    
    /**
     * Returns an instance of an input image tag with the specified attributes.
     * 
     * @param pId the id of the input tag.
     * @param pSrc the src of the input tag.
     * @param pWidth the width of the input tag.
     * @param pHeight the height of the input tag.
     * @param pTitle the title of the input tag.
     * @param encoder if a namespace encoder should be used for the attributes.
     * @return the input tag xml.
     */
    public static InputTag newInputImage(String pId, String pSrc, String pWidth, String pHeight, String pTitle, NamespaceEncoder encoder)
    {
        InputTag inp = TagsFactory.getInstance().newInputImageTag();
        inp.setAttribute("id", pId);
        if (encoder == null)
            inp.setAttribute("name", pId);
        else
            inp.setAttribute("name", encoder.encodeName(pId));
        inp.setAttribute("src", pSrc);
        if (pWidth != null && pWidth.length() > 0)
            inp.setAttribute("width", pWidth);
        if (pHeight != null && pHeight.length() > 0)
            inp.setAttribute("height", pHeight);
        if (pTitle != null && pTitle.length() > 0)
            inp.setTitle(pTitle);
        return inp;
    }
    
    static public String getOfficeLink(){
        return getOfficeLink(null);
    }

	static public String getOfficeLink(AppContext appContext){
		String link = "";

		Preferences prefs = null;
		try {
			prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getOfficeLink", "System default preferences not found.", e);
		}
		if (prefs != null) {
			// The officeLocation preference wins. office.properties is read only when it is empty.
			link = prefs.getValue("officeLocation");
			if (StringUtils.isEmpty(link)) {
				Properties properties = PropertiesCache.getProperties(OFFICE_PROPERTIES_FILE);
				if (properties != null) {
					try {
						link = properties.getProperty("url", "");
                    } catch (MissingResourceException e) {
						Log.logger.logp(Level.WARNING, CLASS_NAME, "getOfficeLink", "RalreRix Office URL not defined", e);
                    }
                }
            }
            //check to see if we should append locale to location
            String s = prefs.getValue("appendLocalePath");
            // When appendLocalePath is missing the link is returned as found. Otherwise
            // officeinstall.htm is appended, with a single separating slash. Example: "office"
            // with appendLocalePath "1" and locale 1031 gives
            // "office/Lang_1031/officeinstall.htm".
            if (s != null) {
                // add Lang_ only to the main link, and add the path
                // separator when the link does not end with one
				if (s.equalsIgnoreCase("1")) {
					// getLocaleId needs a non-null context, so the no-argument getOfficeLink works
					// only when the locale path is not appended.
					String localeID = getLocaleId(appContext);
					if (link.endsWith("/"))
						link += "Lang_" + localeID + "/" + "officeinstall.htm";
					else
						link += "/Lang_" + localeID + "/" + "officeinstall.htm";
				} else{

					//append link filename but fix path
					if(link.endsWith("/"))
						link += "officeinstall.htm";
					else
						link += "/" + "officeinstall.htm";
				}
            }
        }
        return link;
    }

	static public String getQuickSymbolImageSource(int iSymbol) {
		return EnumQuickSymbol.get(iSymbol).getImageSource();                      
    }
	
	static String getQuickSymbolImageSourceLegacy(int iSymbol) {
        String imageName = "";
        switch (iSymbol) {
            case 1:
                imageName = "blackCircle.gif";
                break;
            case 2:
                imageName = "blackSquare.gif";
                break;
            case 3:
                imageName = "lozenge.gif";
                break;
            case 4:
                imageName = "blackDiamond.gif";
                break;
            case 5:
                imageName = "inkBlot.gif";
                break;
            case 6:
                imageName = "wheelOfDharma.gif";
                break;
            case 7:
                imageName = "blackFlorette.gif";
                break;
            case 8:
                imageName = "placeInterestSign.gif";
                break;
            case 9:
				imageName = "heavyCheck.gif";
                break;
            case 10:
				imageName = "heavyBallot.gif";
                break;
            case 29:
                    imageName = "RightArrow.gif";
                break;
            case 30:
                    imageName = "UpArrow.gif";
                break;
            case 31:
                    imageName = "DownArrow.gif";
                break;
            default:
        }
        return imageName; 
    }

  
    /**
     * Renders a quick symbol, either in the Wingdings font or as a Unicode character reference.
     *
	 * @param markupOutput the markupOutput
	 * @param quickSymbol the symbol, its first character is used for the Unicode reference
	 * @param pUseFont if the Wingdings font is used
     */
    static public void renderQuickSymbolforText(MarkupOutput markupOutput, String quickSymbol, boolean pUseFont)
    {
        if (pUseFont) {
            markupOutput.append("<font face=\"");
            markupOutput.append("Wingdings");
            markupOutput.append("\">");    
            markupOutput.append(quickSymbol);    
            markupOutput.append("</font>");    
            
        } else {
            // Without the font, the first character of the symbol is mapped to a numeric character
            // reference. An empty string throws, and an unknown character comes out as whatever
            // EnumQuickSymbol returns for it.
            char ch = quickSymbol.charAt(0);
			String unicode = getQuickSymbolUnicodeByChar( ch );
			
			markupOutput.append("&#");
			markupOutput.append(unicode);
			markupOutput.append(";");    
        }
	}
    
	static public String getQuickSymbolString(int iSymbol) {
		return EnumQuickSymbol.get(iSymbol).getWingdingsString();                      
    }
	
	static String getQuickSymbolStringLegacy(int iSymbol) {
        char retSymbol = (char) 0;
        switch (iSymbol) {
            case 1:
                retSymbol = (char) 108;
                break;
            case 2:
                retSymbol = (char) 110;
                break;
            case 3:
                retSymbol = (char) 116;
                break;
            case 4:
                retSymbol = (char) 117;
                break;
            case 5:
                retSymbol = (char) 83;
                break;
            case 6:
                retSymbol = (char) 93;
                break;
            case 7:
                retSymbol = (char) 124;
                break;
            case 8:
                retSymbol = (char) 122;
                break;
            case 9:
            case 10:
                // take the quick symbol itself as the pseudo symbol code:
                retSymbol=(char) iSymbol;
                break;
            case 29:
                retSymbol = (char)232;
                break;
            case 30:
                retSymbol = (char)233;
                break;
            case 31:
                retSymbol = (char)234;
                break;
            default:
        }
        return String.valueOf(retSymbol);
    }

	static public String getQuickSymbolUnicode(int iSymbol) {
		return EnumQuickSymbol.get(iSymbol).getUnicodeString();                      
    }
	
	static String getQuickSymbolUnicodeLegacy(int iSymbol) {
		String unicode = "0";
		switch (iSymbol) {
			case 1:
				unicode = "9679";
				break;
			case 2:
				unicode = "9632";
				break;
			case 3:
				unicode = "9830";
				break;
			case 4:
				unicode = "9670";
				break;
			case 5:
				unicode = "10070";
				break;
			case 6:
				unicode = "9784";
				break;
			case 7:
				unicode = "10047";
				break;
			case 8:
				unicode = "8984";
				break;
			case 9:
				unicode = "10003";
				break;
			case 10:
				unicode = "10007";
				break;
			case 29:
				unicode = "8680";
				break;
			case 30:
				unicode = "8679";
				break;
			case 31:
				unicode = "8681";
				break;
            default:
        }
		return unicode;
    }

	static public String getQuickSymbolUnicodeByChar(char ch) {
		return EnumQuickSymbol.get(ch).getUnicodeString();                      
    }
	
	static String getQuickSymbolUnicodeByCharLegacy(char ch) {
        String unicode = "0";
        switch (ch) {
            case 'l':
                unicode = "9679";
                break;
            case 'n':
                unicode = "9632";
                break;
            case 't':
                unicode = "9830";
                break;
            case 'u':
                unicode = "9670";
                break;
            case 'S':
                unicode = "10070";
                break;
            case ']':
                unicode = "9784";
                break;
            case '|':
                unicode = "10047";
                break;
            case 'z':
                unicode = "8984";
                break;
            // These cases are the numeric char codes 9 and 10, not the digits '9' and '0',
            // matching getQuickSymbolStringLegacy.
            case 9:
                unicode = "10003";
                break;
            case 10:
                unicode = "10007";
                break;
            case '\u00E8':
                unicode = "8680";
                break;
            case '\u00E9':
                unicode = "8679";
                break;
            case '\u00EA':
                unicode = "8681";
                break;
            default:
        }
        return unicode;     
        
    }
    
    
	/**
     * This method computes length for a textbox based on its content.
     *
     * @param pValue text to be displayed
     * @param iLinkTagLen the maximum size
     * @return value for size attribute of a textbox
     */
	static public String computeTextboxSize(String pValue, int iLinkTagLen){
		// The size is at least 8 and at most iLinkTagLen. Example: "abc" gives 8; 20 characters
		// with a limit of 15 give 15. A limit below 8 overrides the minimum.
		int iLength = MIN_TEXT_BOX_SIZE;
	    if ( (pValue != null) && (pValue.length() >= MIN_TEXT_BOX_SIZE) )
	        iLength = pValue.length();
	    iLength = Math.min(iLength, iLinkTagLen);
		return String.valueOf(iLength);
    }
    
	private static String getLocaleId(AppContext appContext){
        String localeID = appContext.getBrowserLocaleId();
		// Regional variants are mapped to the base language so the matching Lang_ folder exists.
		if( "2064".equals(localeID) ) // Italian (Switzerland)
            localeID = "1040"; // Italian
		else if ("4108".equals(localeID)) // French (Switzerland)
            localeID = "1036"; // French
		else if ("2055".equals(localeID)) // German (Swiss)
            localeID = "1031"; // German (Standard)
		else if ("1030".equals(localeID) || "1043".equals(localeID) || "3098".equals(localeID) || "2074".equals(localeID))
            // Danish, Dutch, Serbian (Cyrillic), Serbian (Latin)
            localeID = "1033"; // English (US)
        return localeID;
    }

	/**
	 * Replaces backslashes by slashes in the part of the URI before the query.
	 *
	 * @param uri the URI
	 * @return fixed URI
	 */
	static public String convertImageUri(String uri) {
		// Only the path part before the first "?" is changed, so backslashes in query values stay.
		// Example: "a\\b.gif?x=c\\d" becomes "a/b.gif?x=c\\d".
		String[] split = uri.split("\\?", 2);
		String retVal;
		if(split.length > 1) {
			split[0] = split[0].replace("\\", "/");
			retVal = split[0] + "?" + split[1];
		} else {
			retVal = split[0].replace("\\", "/");
        }
		return retVal;
    }
}
