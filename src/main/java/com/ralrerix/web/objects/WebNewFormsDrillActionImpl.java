/*
 * Builds and reads the XML header of a drill action whose target is a list of attribute forms.
 * Callers fill the list through getFormsAsList, and buildHeader writes it as a da element with an
 * fms child holding one fm per form, then a da2 element giving the drill unit source. On load,
 * handleDa installs NewFormsDaHandler, which passes an fms child to NewFormHandler, and that
 * handler adds each fm through addFormUsingID. The forms field is shared by both paths and stays
 * null until getFormsAsList first runs.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebNewFormsDrillActionImpl extends WebDrillActionImpl implements WebNewFormsDrillAction {
   
	/**
	 * Created lazily and restricted through setObjectTypeAllowed to WebAttributeForm; callers get
	 * this same instance, so their additions appear in the next header build.
	 */
	private SimpleListImpl forms = null;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebNewFormsDrillActionImpl";

	WebNewFormsDrillActionImpl(WebObjectsFactory factory, WebViewInstanceImpl baseInstance, int drillType) {
        super(factory, baseInstance, drillType);
    }
    
    /*--- interface methods ---*/

    @Override
    public SimpleList getFormsAsList() {
    	if (null == forms) {
    		forms = new SimpleListImpl();
    		forms.setObjectTypeAllowed(WebAttributeForm.class);
    	}
    	if (Log.logger.isLoggable(Level.FINE)){
    		Log.logger.logp(Level.FINE, CLASSNAME, "getFormsAsList", "Property value", forms);
    	}
        return forms;
    }


    /*--- implementation specific ---*/

    @Override
    void buildHeader(XMLBuilder xml) throws WebObjectsException {
        // before building, do sanity check first: at least one form is required
        if (null == forms || forms.size() < 1) {
            // An empty or never-created list is rejected before anything is written, so the
            // builder gets no partial da element; the message uses the session's display locale
            // and the same code as the exception.
            String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                            -2147205043);
            WebObjectsException e = new WebObjectsException(msg, -2147205043);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader", "EXCEPTION", e);
            throw e;
        }

        // start building
        xml.addChild("da");
    
        // da attributes
        buildDAAttributesForHeader(xml);

        // fms
        xml.addChild("fms");
        
        if (null != forms) {
        	WebAttributeForm form = null;
        	// Each form becomes an fm element with its ID as did and its numeric type as tp, in
        	// list order.
        	for(Enumeration e = forms.elements(); e.hasMoreElements();){
        		form = (WebAttributeForm)e.nextElement();
        		xml.addChild("fm");
        		xml.addAttribute("did", form.getID(), false)
	        		.addAttribute("tp", String.valueOf(form.getType()));
        		xml.closeElement();        		
        		
        	}
        }
        
        xml.closeElement();

        // da2
        xml.addChild("da2");
        xml.addAttribute("dus", String.valueOf(drillUnitSource), false);
        // Source 2 needs a unit set on this action and writes it as dru; source 1 needs one set on
        // the base instance's drill instance and writes nothing more; any other case throws after
        // da and da2 are already in the builder.
        if (drillUnitSource == 2 && isTemplateUnitSet()) {
            // drill unit given on this action
            xml.addChild("dru");
            xml.addAttribute("fa", String.valueOf(templateUnitAxis), false);
            xml.addAttribute("fps", String.valueOf(templateUnitPosition), false);
            xml.closeElement();
        } else if (drillUnitSource == 1 && ((WebDrillInstanceImpl)baseInstance.getDrillInstance()).isTemplateUnitSet() ) {
            // ok, drill unit given on the drill instance
        } else {
            // no drill unit specified
            String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                            -2147205044);
            WebObjectsException e = new WebObjectsException(msg, -2147205044);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader", "EXCEPTION", e);
            throw e;
        }        
    }


    @Override
    protected void handleDa(SAXSupport parser, Attributes atts) throws SAXException {
        // Forms already held are dropped, and the fm elements read under fms are added back
        // through addFormUsingID, so a load replaces the list rather than appending to it.
        new NewFormsDaHandler(parser, atts);
        if (null != forms) {
        	forms.clear();
        }
    }

    void addFormUsingID(String formID) {
    	// Called for its side effect of creating the list, so forms is non-null on the next line.
    	getFormsAsList();
    	
    	// Only the ID is used; the tp attribute that buildHeader writes is not read back.
    	WebAttributeForm form = new WebAttributeFormImpl(factory, formID);
    	forms.add(form);    	
    }
    
    private class NewFormsDaHandler extends DaHandler {
   
        NewFormsDaHandler(SAXSupport parser, Attributes atts) throws SAXSupportException {
            super(parser, atts);
        }
        
        @Override
        protected void doStartElement(String namespace,
                                      String localName,
                                      String qName,
                                      AttributesXt atts) throws Exception {
            super.doStartElement(namespace, localName, qName, atts);

            // Only an fms element at depth 1, as counted by the base handler, hands parsing to
            // NewFormHandler.
            if (depth == 1) {
                if ("fms".equals(localName)) {
                    new NewFormHandler(parser);
                }
            }      
        }
        
        @Override
        protected void doEndElement(String namespace,
                                    String localName,
                                    String qName) throws SAXException {
            super.doEndElement(namespace, localName, qName);
        }
    
    } // end NewFormsDaHandler class
    
    
    private class NewFormHandler extends AbstractHandler {
        NewFormHandler(SAXSupport parser) {
            super(parser);
        }

        @Override
        protected void doStartElement(String namespace,
                                      String localName,
                                      String qName,
                                      AttributesXt atts) throws SAXException {
            if (depth == 1) {
                // Each fm at depth 1 contributes its did value; other elements and attributes are
                // ignored.
                if ("fm".equals(localName)) {
                    String formID = atts.getStrValue("did");
                    addFormUsingID(formID);
                }
            }
        }
    
        @Override
        protected void doEndElement(String namespace,
                                    String localname,
                                    String name) throws SAXException {
        }
    } // end NewFormHandler
}
