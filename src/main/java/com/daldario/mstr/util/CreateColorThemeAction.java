/*
 * Creates a color theme by opening a fixed document definition as a new instance, applying a fixed
 * list of default-format manipulations to it, and saving the instance as a theme in a folder
 * chosen by path. setPalette separately attaches a palette to an existing theme. In createTheme,
 * applyChanges is called both before and after the delta XML is added. The first call supplies the
 * manipulator that receives getManipulations; the second polls the instance again before the save.
 * The RWBean is bound to the same session, object ID and instance that the manipulation uses.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.jdom2.Element;

public class CreateColorThemeAction {

    /**
     * ID of the document definition that every new theme starts from; createTheme loads it with
     * the document-definition type.
     */
    public static final String DOCUMENT_TEMPLATE_ID = "4802DE4C4C18F434C75BFA84EC8A5E4B";

    /**
     * folderPath must resolve to a folder, and the theme element supplies the "name" and
     * "description" attributes for the saved theme. Returns the ID produced by saveAsTheme.
     */
    public static String createTheme(MstrSession session, String folderPath, Element theme) throws WebObjectsException, MSTRWebAPIException {

        WebObjectsFactory factory = session.getWrapped().getFactory();
        WebObjectSource objectSource = factory.getObjectSource();
        RWSource rwSource = factory.getRWSource();

        // Adds two flag bits to whatever flags the session's object source already carries; the
        // bits remain set on that object source after this method returns.
        objectSource.setFlags(objectSource.getFlags() | 0x20000000 | 0x1000000);

        WebBeanFactory beanfactory = WebBeanFactory.getInstance();
        // The bean is created by its registered name and cast, then tied to this session's server
        // session before any object or instance is set on it.
        RWBean rwBean = (RWBean) beanfactory.newBean("RWBean");

        rwBean.setSessionInfo(factory.getIServerSession());

        // The populated info supplies the ID passed to both getNewInstance and setObjectID, so the
        // instance and the bean refer to the same definition.
        WebObjectInfo objinfo = objectSource.getObject(DOCUMENT_TEMPLATE_ID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);

        objinfo.populate();

        // The same default mode is set here on the definition's view media settings and again
        // below on the new instance.
        objinfo.getViewMediaSettings().setDefaultMode(8192);

        RWInstance rwInstance = rwSource.getNewInstance(objinfo.getID());

        // This first call yields the manipulator that receives the delta XML a few steps later.
        RWManipulation rwManipulation = applyChanges(rwInstance);
        rwInstance.getViewMediaSettings().setDefaultMode(8192);

        rwBean.setObjectID(objinfo.getID());
        rwBean.setRWInstance(rwInstance);
        rwManipulation.addDeltaXML(getManipulations());

        // Polls the instance again once the delta has been added, so the save below follows that
        // poll.
        rwManipulation = applyChanges(rwInstance);
        rwInstance.setSaveAsFlags(1);

        // The folder is resolved only after the instance work, so a folderPath that does not
        // resolve fails after the manipulations have already run.
        WebFolder themesFolder = (WebFolder) objectSource.getObjectByPath(folderPath, EnumDSSXMLObjectTypes.DssXmlTypeFolder);

        String id = rwInstance.saveAsTheme(themesFolder.getID(), theme.getAttributeValue("name"), theme.getAttributeValue("description"), 1);

        System.out.println("ColorTheme '" + theme.getAttributeValue("name") + "' has been created successfully");

        return id;

    }
    
    /**
     * Does nothing when paletteID is null. Otherwise it calls UpdateTheme twice with a one-element
     * list holding paletteID: first with null as the third argument and 0 as the last, then with
     * paletteID as the third argument and -1 as the last. Any exception is printed and swallowed,
     * so the method returns normally whether or not the updates succeeded.
     */
    public static void setPalette(MstrSession session, String themeID, String paletteID) {
        
        // The server session comes from the class factory; the session argument is used only for
        // the ID passed to UpdateTheme.
        IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
        
        try {

            IDSSXMLObjectServer objectServer = serverSession.getObjectServer();
            
            if (paletteID != null) {
                objectServer.UpdateTheme(session.getID(), themeID, null, new String[] {paletteID}, 0);
                objectServer.UpdateTheme(session.getID(), themeID, paletteID, new String[] {paletteID}, -1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * @return delta XML with the default format manipulations applied to the theme template
     */
    
    private static String getManipulations(){
        // Concatenates seven rw_manipulation blocks, each using manipulation method 208 with
        // apply_format 1, a list of default format types and an rwfmt body of property sets. The
        // first three each target one type with a FormattingWidget property whose value is itself
        // markup. That markup is entity-escaped (angle brackets and double quotes) because it sits
        // inside an attribute. The other four set FormattingFont, FormattingAlignment,
        // FormattingPatterns and FormattingBorder for wider type lists. Edits must keep both
        // escaping levels intact.
        return "<rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>32</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingWidget\"><pr pri=\"4\" v=\"&lt;props &gt;&lt;widgetProps &gt;&lt;fmt &gt;&lt;th value=&quot;1&quot; /&gt;&lt;bgFillClr value=&quot;16777215&quot; /&gt;&lt;allTxtFntClr value=&quot;7631988&quot; /&gt;&lt;xAxTtFntStyle value=&quot;1&quot; /&gt;&lt;yAxTtFntStyle value=&quot;1&quot; /&gt;&lt;dlFntClr value=&quot;5066061&quot; /&gt;&lt;lgdBgFillClr value=&quot;16185078&quot; /&gt;&lt;lgdBgFillTrans value=&quot;0&quot; /&gt;&lt;lgdFntClr value=&quot;7631988&quot; /&gt;&lt;allMatrixLnClr value=&quot;14737632&quot; /&gt;&lt;rwHdrFillClr value=&quot;16777215&quot; /&gt;&lt;colHdrFillClr value=&quot;16777215&quot; /&gt;&lt;majorGridLnClr value=&quot;16053492&quot; /&gt;&lt;minerGridLnClr value=&quot;16053492&quot; /&gt;&lt;outBdrClr value=&quot;13553358&quot; /&gt;&lt;trdRefLnThk value=&quot;1&quot; /&gt;&lt;trdRefLnClr value=&quot;5066061&quot; /&gt;&lt;trdRefLnStyle value=&quot;0&quot; /&gt;&lt;rfLnFntClr value=&quot;5066061&quot; /&gt;&lt;rwHdrTxtFntFml value=&quot;Roboto&quot; /&gt;&lt;colHdrTxtFntFml value=&quot;Roboto&quot; /&gt;&lt;rwVlTxtFntFml value=&quot;Roboto&quot; /&gt;&lt;colVlTxtFntFml value=&quot;Roboto&quot; /&gt;&lt;lgdFntFml value=&quot;Roboto&quot; /&gt;&lt;dlFntFml value=&quot;Roboto&quot; /&gt;&lt;rfLnFntFml value=&quot;Roboto&quot; /&gt;&lt;xAxTtFntFml value=&quot;Roboto&quot; /&gt;&lt;xAxLbFntFml value=&quot;Roboto&quot; /&gt;&lt;yAxTtFntFml value=&quot;Roboto&quot; /&gt;&lt;yAxLbFntFml value=&quot;Roboto&quot; /&gt;&lt;/fmt&gt;&lt;/widgetProps&gt;&lt;/props&gt;\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>33</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingWidget\"><pr pri=\"4\" v=\"&lt;props &gt;&lt;widgetProps &gt;&lt;fmt &gt;&lt;th value=&quot;1&quot; /&gt;&lt;hcl value=&quot;[{'value':'#EFEFEF','opacity':1},{'value':'#E4E4E4','opacity':1},{'value':'#E4E4E4','opacity':1}]&quot; /&gt;&lt;bg value=&quot;{'value':'#FFFFFF','opacity':1}&quot; /&gt;&lt;lgdBgFillClr value=&quot;15658734&quot; /&gt;&lt;lgdFntClr value=&quot;7631988&quot; /&gt;&lt;lgdBgFillTrans value=&quot;0&quot; /&gt;&lt;outBdrClr value=&quot;13553358&quot; /&gt;&lt;lgFntFml value=&quot;Roboto&quot; /&gt;&lt;fts value=&quot;{'headerOnMiddle':{'family':'Roboto'},'headerOnTop':{'header':{'family':'Roboto'},'cell':{'family':'Roboto'}}}&quot; /&gt;&lt;/fmt&gt;&lt;/widgetProps&gt;&lt;/props&gt;\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>34</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingWidget\"><pr pri=\"4\" v=\"&lt;props &gt;&lt;widgetProps &gt;&lt;fmt &gt;&lt;th value=&quot;1&quot; /&gt;&lt;bg value=&quot;{'value':'#FFFFFF','opacity':1}&quot; /&gt;&lt;lgdBgFillClr value=&quot;15658734&quot; /&gt;&lt;lgdFntClr value=&quot;7631988&quot; /&gt;&lt;lgdBgFillTrans value=&quot;0&quot; /&gt;&lt;outBdrClr value=&quot;13553358&quot; /&gt;&lt;bbs value=&quot;{'color':{'value':'#1f77b4','opacity':0.7},'border':{'color':{'value':'#1F77B4','opacity':1},'width':3,'style':'1pt solid'},'showNodeLabel':true}&quot; /&gt;&lt;BubFnt value=&quot;{'fontFamily':'Roboto','fontSize':'8pt','fontStyle':0,'fontColor':{'stroke':{'value':'#ffffff','opacity':1},'fill':{'value':'#333333','opacity':1}}}&quot; /&gt;&lt;lgFntFml value=&quot;Roboto&quot; /&gt;&lt;/fmt&gt;&lt;/widgetProps&gt;&lt;/props&gt;\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>4</rw_default_format_type><rw_default_format_type>11</rw_default_format_type><rw_default_format_type>1</rw_default_format_type><rw_default_format_type>2</rw_default_format_type><rw_default_format_type>3</rw_default_format_type><rw_default_format_type>5</rw_default_format_type><rw_default_format_type>6</rw_default_format_type><rw_default_format_type>9</rw_default_format_type><rw_default_format_type>17</rw_default_format_type><rw_default_format_type>10</rw_default_format_type><rw_default_format_type>20</rw_default_format_type><rw_default_format_type>21</rw_default_format_type><rw_default_format_type>22</rw_default_format_type><rw_default_format_type>23</rw_default_format_type><rw_default_format_type>24</rw_default_format_type><rw_default_format_type>25</rw_default_format_type><rw_default_format_type>26</rw_default_format_type><rw_default_format_type>27</rw_default_format_type><rw_default_format_type>28</rw_default_format_type><rw_default_format_type>29</rw_default_format_type><rw_default_format_type>30</rw_default_format_type><rw_default_format_type>31</rw_default_format_type><rw_default_format_type>15</rw_default_format_type><rw_default_format_type>18</rw_default_format_type><rw_default_format_type>32</rw_default_format_type><rw_default_format_type>33</rw_default_format_type><rw_default_format_type>34</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingFont\"><pr pri=\"1\" v=\"Roboto\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>15</rw_default_format_type><rw_default_format_type>18</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingAlignment\"><pr pri=\"1\" v=\"2\"/></prs><prs n=\"FormattingFont\"><pr pri=\"1\" v=\"Roboto\"/><pr pri=\"7\" v=\"5392964\"/></prs><prs n=\"FormattingPatterns\"><pr pri=\"1\" v=\"16645629\"/><pr pri=\"4\" v=\"0\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>4</rw_default_format_type><rw_default_format_type>11</rw_default_format_type><rw_default_format_type>2</rw_default_format_type><rw_default_format_type>3</rw_default_format_type><rw_default_format_type>9</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingPatterns\"><pr pri=\"1\" v=\"16645629\"/><pr pri=\"4\" v=\"0\"/></prs></rwfmt></rw_manipulation><rw_manipulation><rw_manipulation_method>208</rw_manipulation_method><apply_format>1</apply_format><rw_default_format_types><rw_default_format_type>4</rw_default_format_type><rw_default_format_type>11</rw_default_format_type><rw_default_format_type>2</rw_default_format_type><rw_default_format_type>3</rw_default_format_type><rw_default_format_type>9</rw_default_format_type></rw_default_format_types><rwfmt ver=\"0\"><prs n=\"FormattingBorder\"><pr pri=\"3\" v=\"1\"/><pr pri=\"4\" v=\"1\"/><pr pri=\"5\" v=\"1\"/><pr pri=\"6\" v=\"1\"/><pr pri=\"9\" v=\"15788516\"/><pr pri=\"10\" v=\"15788516\"/><pr pri=\"11\" v=\"15788516\"/><pr pri=\"12\" v=\"15788516\"/></prs></rwfmt></rw_manipulation>";
                
    }

    /**
     * Turns off asynchronous mode before polling status, then returns the instance's current
     * manipulator; both calls in createTheme go through here.
     */
    private static RWManipulation applyChanges(RWInstance rwInstance) throws WebObjectsException {

        rwInstance.setAsync(false);
        rwInstance.pollStatus();

        return rwInstance.getRWManipulator();

    }

}
