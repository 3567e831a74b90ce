package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
* Purpose: Implementation of the WebElement object. This object represents an element that is
* part of a header.
*
*/
class WebElementImpl extends WebDisplayUnitImpl implements WebElement{

    private int elementType;
    private String elementID;
    private String displayName = "";
    private int key = 0;
    private String consolidationID;
    private String weight;
    private WebObjectsFactory factory;
    private HashList browseFormValues;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementImpl";
    private WebObjectInfo source;

    /**
     * A terse ID representation of the element.
     */
    private String terseID;

    /**
     * The depth of the element in the hierarchy.
     */
    private int level = 0;

    /**
     * Flag indicating that this element has children.
     */
    private boolean hasChildren = true;
    
    /**
     * The common element source ID, taken from the terse header ID when present.
     */
    private String commonElementSourceID;

    /**
     * The template unit type derived for this element.
     */
    private int templateUnitType;

    /**
     * Reference to the header to which this element belongs.
     */
    private WebHeaderImpl header;
    
    /**
     * Common initialization used by the other constructors.
     */
    private WebElementImpl(WebObjectsFactory factory, WebObjectInfo source){
        // These repeat the field initialisers. Each constructor starts with an empty HashList for
        // browse form values.
        displayName = "";
        key = 0;
        this.factory = factory;
        browseFormValues = new HashList();
        this.source = source;
    }
    
    /**
     * Constructs the element from an element ID and an element type, without
     * a Web Object Info.
     *
     * @param  factory        the Web Objects factory used to get data
     * @param  elementID      the element id
     * @param  elementType    an internal value indicating what kind of element this is
     */
    WebElementImpl(WebObjectsFactory factory, String elementID, int elementType){
        // The WebObjectInfo source stays null, so getAttribute returns null until setSource is
        // called.
        this(factory, null, elementID, elementType);
    }
    
    /**
     * Constructs the element from an element ID only, without a Web Object Info.
     *
     * @param  factory        the Web Objects factory used to get data
     * @param  elementID      the element id
     */
    WebElementImpl(WebObjectsFactory factory, String elementID){
        this(factory, null, elementID);
    }
    
    /**
     * Constructs the element from a source object, an element ID and an element type.
     *
     * @param  factory        the Web Objects factory used to get data
     * @param  source         a link back to the target WebObjectInfo data member
     * @param  elementID      the element id
     * @param  elementType    an internal value indicating what kind of element this is
     */
    WebElementImpl(WebObjectsFactory factory, WebObjectInfo source, String elementID, int elementType){
        // The ID is configured first, and the explicit element type is stored after it, so the
        // passed type replaces the one derived from the ID.
        this(factory, source, elementID);
        this.elementType = elementType;
    }

    /**
     * Constructs the element from a source object and an element ID.
     *
     * @param  factory        the Web Objects factory used to get data
     * @param  source         a link back to the target WebObjectInfo data member
     * @param  elementID      the element id
     */
    WebElementImpl(WebObjectsFactory factory, WebObjectInfo source, String elementID){
        this(factory, source);
        
        configureElementID(elementID);
    }
    
    void setWeight(String w) {
        weight = w;
    }

    /**
     * Determines which type of element ID this element was constructed with, and
     * sets the appropriate members.
     */
    private void configureElementID(String elementID) {
        
        int presentation = WebElementHelper.determinePresentation(elementID);
        
        // Presentation 2 is split into terse ID, common source ID and display name and then falls
        // into default, so the full ID is kept as well. Presentation 6 keeps only the terse ID and
        // leaves elementID null. Any other value keeps only the full ID.
        switch(presentation) {
        case 2:
            StringTokenizerWithEscape stwe = new StringTokenizerWithEscape(elementID, ';', '\\');

            // Get the terse element portion of header
            terseID = stwe.nextToken(false);
            // The tokens are read in order, separated by ';' with '\\' as the escape. The first
            // two are taken with false and the display name with true.
            commonElementSourceID = stwe.nextToken(false);
            displayName = stwe.nextToken(true);
            // falls through so the full ID is kept as well
            
        default:
            this.elementID = elementID;
            break;
            
        case 6:
            terseID = elementID;
            break;
        }
        
        // The element type is always recomputed from the ID here. This overwrites the elementType
        // set by the four-argument constructor, because that constructor assigns it only after
        // this call returns.
        elementType = WebElementHelper.getElementType(elementID, false);
        // This runs last because the helper receives this object and may read the ID fields and
        // element type assigned above.
        templateUnitType = WebElementHelper.getTemplateUnitType(this);
    }
    
    /**
     * @return the element key.
     */
    public int getKey(){
        return key;
    }

    /**
     * @return the element type
     */
    public int getElementType(){
        return elementType;
    }

    /**
     * @return the element ID. If the instance was constructed using only the terse element ID,
     * an ID derived from it is returned.
     */
    public String getElementID(){
        // if the element was constructed with the terse ID, then derive a friendly ID from it
        if (elementID == null && terseID != null) {
            // This is reached only when the element was built from a terse ID alone. The returned
            // ID is derived on every call and is never stored.
            return WebElementHelper.getElementID(this, 4);
        }
        return elementID;
    }
    
    /**
     * @return The weight of the element
     */
    public String getWeight(){
        return weight;
    }

    String getElementIDImpl(){
        return elementID;
    }

    /**
     * @return the common element source ID
     */
    String getCommonElementSourceID(){
        // Header objects are created lazy, so this is going to have to be done dynamically
        if( commonElementSourceID != null )
            return commonElementSourceID;
        WebObjectInfo srcObj = null;
        if( header != null ){
            try{
                // When no value was parsed, it is looked up through the header each time. A lookup
                // failure, a missing target or a missing header all produce "", never null, so
                // equals can call equals on the result safely.
                srcObj = header.getTargetByUnitIndexDepth();
                return (srcObj != null) ? srcObj.getID() : "";
            }
            catch( WebObjectsException woe ){
                // Do nothing here
            }
        }
        return "";
    }
    
    

    /**
     * @return the display name of the element
     */
    public String getDisplayName(){
        return displayName;
    }

    /**
     * Sets the display name for the element.
     * @param s The display name of the element.
     */
    public void setDisplayName(String s){
        displayName = s;
    }

    /**
     * @return The consolidation ID for this element.
     */
    public String getConsolidationID(){
        return consolidationID;
    }

    /**
     * Sets the consolidation ID for the element
     */
    public void setConsolidationID(String consolidationID){
        this.consolidationID = consolidationID;
    }

    /**
     * @return The display unit type of this element, which is always the element display unit type.
     */
    public int getDisplayUnitType(){
        // This constant is returned for every element, whatever its elementType.
        return 1048576;
    }

    /**
     * @return The element ID.
     */
    public String getID(){
        return getElementID();
    }

    /**
     * @return False since an element does not have child elements
     */
    public boolean hasDetails(){
        return false;
    }

    /**
     * Since elements do not have child elements, this method does nothing.
     * @param bInitialize  Flag indicating whether to initialize everying about the object.
     */
    public void addDetails(boolean bInitialize) throws WebObjectsException{
        // This is intentionally a no-op that throws nothing, since hasDetails is always false.
        return;
    }

    /**
     * Not supported; always throws.
     * @return a string containing XML describing this object
     */
    public String getDisplayXML() throws WebObjectsException{
        UnsupportedOperationException e = new UnsupportedOperationException("Method getDisplayXML is not implemented");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getDisplayXML", "EXCEPTION", e);
        throw e;
    }

    /**
     * Generates an "e" XML node for this WebElement and appends it to the builder.
     * @param xb The XML document being built
     * @throws WebObjectsException
     */
    void generateDisplayXMLFragment(WebXMLBuilder xb) throws WebObjectsException {
        xb.addChild("e");
        generateAttributes(xb);
        xb.closeElement();
    }

    /** build a short element node with just the required attributes.
     * @param xb XML builder set up for adding child element.
     */
     void buildShortXML(WebXMLBuilder xb) {
         // The short form always writes disp_n and disp_id, even when the name is empty. It omits
         // highlight and selected.
         xb.addChild("e");
         xb.addAttribute("ei", getID());
         xb.addAttribute("emt", getElementType());         
         xb.addAttribute("ra_level", level);
         xb.addRequiredBoolAttribute("ra_hcd", hasChildren);        
         xb.addAttribute("art", WebElementHelper.getElementArity(getID()));
         xb.addAttribute("disp_n", getDisplayName());
         xb.addAttribute("disp_id", getKey());
         xb.closeElement();
     }
         
    /**
     * Adds the attributes of this WebElement to the current node.
     * @param xb the XML document where the attribute is to be added.
     * @throws WebObjectsException
     */
    void generateAttributes(WebXMLBuilder xb) throws WebObjectsException {
        // Unlike buildShortXML, disp_n is written only when it is non-empty, and the ID comes from
        // getElementID rather than getID. Both return the same value.
        xb.addAttribute("ei", getElementID());
        xb.addAttribute("emt", getElementType());
        xb.addAttribute("ra_level", level);
        xb.addRequiredBoolAttribute("ra_hcd", hasChildren);
        xb.addAttribute("art", WebElementHelper.getElementArity(getElementID()));
        String displayName = getDisplayName();
        if(displayName != null && displayName.length() > 0){
            xb.addAttribute("disp_n", displayName);
        }
        xb.addBoolAttribute("highlight", isHighlighted());
        xb.addBoolAttribute("selected", isSelected());
    }
    
    /**
     * Generates a XML fragment for this WebElement and appends it to the parent
     * @param parent The XML node where this attribute is to be added
     * @return The XML Element created
     */
    Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {
        return generateENode(parent); 
    }

    Element generateENode(Node parent) throws WebObjectsException{
        Element e = parent.getOwnerDocument().createElement("e");
        e.setAttribute("ei", getElementID());
        e.setAttribute("emt", String.valueOf(getElementType()));
        e.setAttribute("ra_level", String.valueOf(level));
        // The DOM variant writes ra_hcd as "1" or "0". It adds highlight and selected only when
        // they are true, so absent means false.
        e.setAttribute("ra_hcd", hasChildren ? "1" : "0");        
        e.setAttribute("art", String.valueOf(WebElementHelper.getElementArity(getElementID())));
        String displayName = getDisplayName();
        // An empty or null display name leaves disp_n off the node.
        if(displayName != null && !displayName.equals("")){
            e.setAttribute("disp_n", displayName);
        }
        if (isHighlighted())
            e.setAttribute("highlight", "1");   
        if (isSelected())
            e.setAttribute("selected", "1");
        parent.appendChild(e);
        return e;
    }

    /**
     * Generates a XML fragment for browse form valued represented by this WebElement and appends it to the parent
     *       <fv bfi="state">Minnesota</element>
     * @param xb the XML document where the nodes are to be added.
     * @throws WebObjectsException
     */
    void generateBrowseFormNodes(WebXMLBuilder xb) throws WebObjectsException {
        // One fv node is written per browse form value, in the HashList key order, with the value
        // as text.
        if (browseFormValues != null && !browseFormValues.isEmpty()) {
            List bfiList = browseFormValues.keys();
            for (int i = 0; i < bfiList.size(); i++) {
                String bfi = (String) bfiList.get(i);
                xb.addChild("fv");
                xb.addAttribute("bfi", bfi);
                xb.addText((String)browseFormValues.get(bfi));
                xb.closeElements("fv", true);
            }
        }
    }

    /**
     * This is the DOM counterpart of generateBrowseFormNodes and yields the same fv structure. The
     * nodes are appended directly to parent.
     */
    void appendBrowseFomNodes(Node parent) {
        if (browseFormValues != null && !browseFormValues.isEmpty()) {
            Document parentDocument = parent.getOwnerDocument();
            Node fv;
            List bfiList = browseFormValues.keys();
            for (int i = 0; i < bfiList.size(); i++) {
                String bfi = (String) bfiList.get(i);
                fv = parentDocument.createElement("fv");
                ((Element)fv).setAttribute("bfi", bfi);
                ((Element)fv).appendChild(parentDocument.createTextNode((String)browseFormValues.get(bfi)));
                parent.appendChild(fv);
            }
        }
    }

    /**
     * Partial implementation of equals. For the purposes of this object, the same element will
     * have the same terse ID. This will not fail for instances where common elements will also
     * have the same terse ID, as common elements are treated internally as normal elements
     * anyway.
     */
    public boolean equals(Object obj) {
        // a common element really has the same element id and same id of the attribute forms shown
        // if the attribute form int ids are the same, then the common elements must also have the same
        // forms
        
        // easy check
        if( obj == this)
            return true;
        if( obj == null)
            return false; // null object
        if( !( obj instanceof WebElementImpl))
            return false; // not same class
        
        WebElementImpl other = (WebElementImpl)obj;
        
        // if we have the terse ID, then look for a match on it
        if( terseID != null ){
            // With a terse ID, two elements match only when the terse IDs and the common element
            // source IDs are both equal. When other has no terse ID, terseID.equals returns false.
            return terseID.equals(other.terseID) && getCommonElementSourceID().equals(other.getCommonElementSourceID());
        }
        
        // if the other does not have the terse id, we have to compare the elementID - this is the case
        // with common elements
        return WebElementHelper.getElementID(other, 2).equals( 
                WebElementHelper.getElementID( this, 2));
    }

    /**
     * This works a little differently from the normal hashcode contract. In order to 
     * allow elements to be inserted into a Set and take advantage of its ability to catch
     * duplicates, the hashcode for an element is the hashcode for its ID. This is a departure
     * from the normal standard where equal objects much all return the same hashcode. But
     * if one of those equal objects computes its hashcode differently from the rest (in this 
     * case, the generated ID), then really the objects are "equal" by the strictest 
     * definition but their hashcode is different.
     */
    public int hashCode() {
        // This uses the same branch as equals, so elements that carry a terse ID hash by it alone.
        if( terseID != null) {
            return terseID.hashCode();
        }
        return WebElementHelper.getElementID(this,
                2).hashCode();
    }


    public String toString(){
        return "{disp_n=" + getDisplayName() + ",id=" + getElementID() + ",tp=" + getElementType() + ",key=" +
            getKey() + ",terse=" + getTerseElementID() + "}";
    }

    /**
     * Sets the key of the object
     * @param key The new key of the element
     */
    void setKey(int key){
        this.key = key;
    }

    /**
     * @return the browse form values for the element
     */
    public String[] getBrowseFormValues(){
        String[] fvs = new String[browseFormValues.size()];
        for (int index = 0; index < browseFormValues.size(); index ++) {
            // Values are read by position, so the array follows the order in which the values were
            // inserted.
            fvs[index] = (String)browseFormValues.get(index);
        }
        return fvs;
    }

    /**
     * Adds a value for the specified browse form determined by the 
     * base form index bfi
     * @param bfi  The base form index used for adding a form value.
     * @param formValue  The value to be added.
     */
    void addBrowseFormValue(String bfi, String formValue){
        // Null values are dropped, so a form can be missing from the map even though its node was
        // parsed. Putting the same bfi again is handled by HashList.put.
        if(formValue != null){
            browseFormValues.put(bfi, formValue);
        }
    }

    void handleFormValues(SAXSupport saxSupport){
        // The handler registers itself through its SAXSupport constructor, so there is no need to
        // keep the reference.
        new FvHandler(saxSupport);
    }
    
    /**
     * Builds a display name by joining the browse form values with ":".
     * @return a string representing this element in a very precise format
     */
    String getDisplayNameFromBrowseFormValues(){
    	StringBuffer sb = new StringBuffer();
        
        // The values are joined with ':' in insertion order. For example, "MN" and " Ramsey"
        // become "MN:Ramsey" when trimming is on. No values yields "".
        if (browseFormValues.size() > 0){
            sb.append(getProperBrowseFormValue( (String)browseFormValues.get(0)  ));
        }

        for(int iSet = 1, size = browseFormValues.size(); iSet < size; iSet++){
            sb.append(":").append( getProperBrowseFormValue((String)browseFormValues.get(iSet)) );
        }

        return sb.toString();
        
    }

    /**
     * Trim the attr form value based on display preference
     * @param fValue the form value
     * @return the form value, trimmed if the session prefers trimmed report cells
     */
    private String getProperBrowseFormValue(String fValue) {
        String value = fValue;
        
        // The trim preference is read from the session on every value, and the cast requires the
        // session to be a WebIServerSessionImpl.
        WebIServerSessionImpl session = (WebIServerSessionImpl)(factory.getIServerSession());
        if (session.getTrimReportCellPreference()) {
            value = value.trim();
        }
        
        return value;
    }
    

    /**
     * @return the form value of the specified attribute forrm
     */
    public String getBrowseFormValue(WebAttributeForm attForm) throws WebObjectsException{
    	
        // The lookup key is the form's base form index. A form with no stored value returns
        // whatever HashList.get gives for a missing key.
        return (String) browseFormValues.get(((WebAttributeFormImpl)attForm).getBaseFormIndex());
    }

    /**
     * @return the source if it is an attribute, null otherwise
     */
    public WebAttribute getAttribute() {
        if (source instanceof WebAttribute)
            return (WebAttribute) source;
        return null;
    }

    public WebObjectInfo getTarget() {
        return source;
    }
    /**
     * Allows the target for the object to be set.
     * @param obj  The target to set for this object.
     */
    void setSource(WebObjectInfo obj){
        source = obj;
    }
    
    /**
     * @return Return the terse element ID representation of this element's ID.
     */
    String getTerseElementID(){
        return terseID;
    }

    /**
     * Sets a reference to the header to which this element belongs.
     * @param header  Header to which this element belongs.
     */
    void setWebHeader(WebHeaderImpl header){
        this.header = header;
    }
    
    /**
     * @return Return a reference to the web header to which this object belongs.
     */
    WebHeaderImpl getHeader(){
        return header;
    }

    /**
     * @return the template unit type of this element
     */
    int getTemplateUnitType() {
        return templateUnitType;
    }
    
    /**
     * @return the underlying raw value for the element from its header,
     * null if the element does not have an attached header
     */
    public String getRawValue() {
        String value = null;
        if (header != null )
            value = header.getRawValue();
        return value;
    }
    
    /**
     * @return the hierarchy depth of this element
     */
    public int getLevel(){
        return level;
    }
    
    /**
     * For hierarchies the depth of the element in the hierarchy is set.
     * @param level The depth of the element in a hierarchy.
     */
    public void setLevel(int level){
        this.level = level;
    }
    
    /**
     * @return True if this elements has children beneath it in a hierarchy
     */
    public boolean hasChildren(){
        return hasChildren;
    }
    
    /**
     * @param hasChildren Set the boolean to true if this hierarchy has children
     */
    public void setHasChildren(boolean hasChildren){
        this.hasChildren = hasChildren;
    }
    
    /**
     * @return semantics for the element
     */
    public int getSemantics() {
        // Without an attached header, the semantics value is 0.
        return (header == null ?  0 : header.getSemantics());
    }
    
    public boolean isNullElement() {
        // This is meaningful only for elements that have a terse ID. If both elementID and terseID
        // are null, it throws a NullPointerException.
        return (elementID == null) && (terseID.equals("h\\N"));
    }
    
    /**
     * Handles browse form values.
     * Ex.: incoming XML
     *       <e ...>
     *           <fv bfi="state">Minnesota</element>
     *           <fv bfi="county">Ramsey</element>
     *       <e>
     */
    private class FvHandler extends AbstractHandler{
        boolean blnTrimCellPref = false;
        String baseFormIndex = "";
        
        FvHandler(SAXSupport support){
            super(support);
            // The trim preference is read once, when the handler is created, and applies to every
            // fv node parsed by it.
            blnTrimCellPref = ((WebIServerSessionImpl)factory.getIServerSession()).getTrimReportCellPreference();
        }
 
        protected void doStartElement(String namespace, String name, String qname, AttributesXt attributes) throws SAXException {
            // Only fv nodes at depth 1, which are the direct children of the handled element, are
            // considered. A missing bfi becomes "".
            if(depth == 1 && "fv".equals(name)){
                baseFormIndex = attributes.getStrValue("bfi", "");
            }
        }
        
        /**
         * Adds the text of a first level "fv" node as a browse form value.
         * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        protected void doEndElement(String namespace, String name, String qname) throws SAXException {
            //Check if this is the first level child element
            if(depth == 1 && "fv".equals(name)){
                // The bfi captured at the start tag is paired with this text. Each fv start tag
                // overwrites it before its own end tag is reached.
                String content = blnTrimCellPref ? getText().trim() : getText();
                addBrowseFormValue(baseFormIndex, content);
            }
        }
    }
    
    
}
