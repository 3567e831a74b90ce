/*
 * Abstract base for a prompt object. It holds the definition attributes, four answer slots
 * (current, previous, default, list), the prompt's locations and its display properties, and turns
 * them into several XML forms. A prompt is a definition while messageId is null and an instance
 * once a message ID is set; answerPrompt, validate, getDisplayProperties and addOi branch on that.
 * Subclasses supply the type-specific parts through abstract and empty hook methods such as
 * buildPaXML, validateAnswer and the *TypeSpecific* builders, which the base builders call at
 * fixed points inside the pif element. Answer XML goes out through getAnswerXMLEx or
 * getShortAnswerXMLEx and comes in through populateAnswer, which uses the subclass parser; state
 * is saved by saveXMLState and read back through StateHandler and restoreState. The public setters
 * mark the body dirty, so isDirty and saveXMLState see the change; setRequired does so only when
 * the bit actually flips.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebPromptImpl extends WebObjectInfoImpl implements WebPrompt {
  // ----- Nested class declarations -----

  /**
   * Class to encapsulate the prompt location information.
   * 
   */
  static class Location implements WebPromptLocation {
    /**
     * Keeps every attribute of the loc element as read, so buildXML can write them back with
     * addAttributes and the getters can read did, tp and pin from the same list.
     */
    AttrList attrList;
    /**
     * Read from the ipm attribute, and false when the attribute is absent.
     */
    boolean ipm;

    /**
     * May throw SAXSupportException, which comes from reading the ipm attribute through
     * SAXSupport.getBoolAttribute.
     */
    Location(Attributes attrs) throws SAXSupportException {
      attrList = new AttrList(attrs);
      ipm = SAXSupport.getBoolAttribute(attrs, "ipm", false);
    }

    /**
     * The did, pin and tp values together identify a location; matchShortAnswer, equals, hashCode,
     * getKey and the short and state XML builders compare, join or copy these three values.
     */
    public final String getId() {
      return attrList.getValue("did");
    }

    public final String getType() {
      return attrList.getValue("tp");
    }

    public final String getPin() {
      return attrList.getValue("pin");
    }

    /**
     * Opens one loc child, copies all stored attributes onto it and closes it at once, so the
     * builder ends at the same nesting level it started at.
     */
    void buildXML(WebXMLBuilder xmlb) {
      xmlb.addChild("loc");
      xmlb.addAttributes(attrList);
      xmlb.closeElement();
    }
  }

  /**
   * SAX handler used when state is restored. It reacts only to a state element at depth 1 and
   * ignores every other start and end tag.
   */
  public class StateHandler extends AbstractHandler {

    public StateHandler() {
      super();
    }

    protected void doStartElement(String namespaceURI, String localName, String qName, Attributes attrs)
        throws Exception {
      // Only the top-level state element written by saveXMLState triggers the read.
      // WebPromptImpl.super calls the WebObjectInfoImpl version of handleEmbedded on the enclosing
      // prompt, which skips any override in subclasses.
      if (depth == 1 && "state".equals(localName)) {
        WebPromptImpl.super.handleEmbedded(parser);
      }
    }

    protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
      // do nothing
    }
  }

  // ----- Constants -----

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebPromptImpl";

  // answer indexes
  static final int ANS_CURRENT = 0;

  static final int ANS_PREVIOUS = 1;

  static final int ANS_DEFAULT = 2;

  static final int ANS_LIST = 3;

  /**
   * Length of the answers array. buildXMLBody loops over indexes 0 to ANS_SIZE - 1, so a new slot
   * needs a new index constant, a matching attrNames entry and a case in that loop.
   */
  static final int ANS_SIZE = 4;

  /**
   * Attribute names that match the answer indexes by position; a pa element marks which slot it
   * holds by setting attrNames[index] to "1". For example, the current answer gets ia="1" and the
   * default answer gets isd="1".
   */
  static final String attrNames[] = { "ia", "ip", "isd", "il" };

  /**
   * The bit in reuseMode that isRequired tests. Its value 8 is bit 3, so the constructor's
   * reuseMode of 7 means not required, and 15 means required.
   */
  static final int REUSE_REQUIRED_BIT = 8;

  /**
   * Every entry is written, in list order, by buildXMLBody and by buildEmbeddedAnswerXML.
   */
  List<Location> locations;

  /**
   * The location that identifies this prompt for equals, hashCode, getKey, matchShortAnswer and
   * the short and state XML. While it is null, getKey throws for an instance and equals falls back
   * to ID and subtype.
   */
  Location primeLoc;

  // prop sets of this prompt
  WebPromptPropertiesImpl propSet;

  // prompt type, mstr navigator interface (used in displaying the
  // prompts of the object)
  private int promptType;

  // DSS prompt attributes
  boolean ain;

  /**
   * DSS prompt type derived from the subtype by mapObjectSubtypeToPT; it is recomputed by
   * setSubType and resetPT and written as the pt attribute.
   */
  int pt;

  int pin;

  String title;

  String min;

  /**
   * Lower bound that validateMinMax checks the answer count against. The constructor's value of -1
   * lets any count pass until it is set; the min string is used only in messages and XML.
   */
  int minInt;

  String max;

  /**
   * Upper bound for the answer count; Integer.MAX_VALUE from the constructor lets any count pass.
   * The max string is used only in messages and XML.
   */
  int maxInt;

  String meaning;

  /**
   * Must be true for any answer XML to be produced: notAnswered, buildAnswerXML and buildShortPa
   * all require it.
   */
  boolean usedFlag;

  /**
   * Set by answerPrompt after the answer is sent. A closed prompt is skipped by answerPrompt and
   * getExtraAnswerXml, and by the answer XML builders unless force is passed.
   */
  boolean closedFlag;

  /**
   * Bit mask returned by getReuse; bit 8 (REUSE_REQUIRED_BIT) holds the required flag, and
   * setReuse replaces all bits at once.
   */
  int reuseMode;

  boolean mergeFlag;

  boolean originalAnswerFlag;

  /**
   * When true, populate returns without calling the superclass load.
   */
  boolean embeddedFlag;

  // Message ID if we have a prompt instance.
  String messageId;

  /**
   * The parent
   */
  WebPromptsImpl ownerPrompts;

  /**
   * Four slots indexed by the ANS_ constants. A null current slot means no answer, so isCanceled,
   * hasAnswer, setCanceled and buildPaNode all depend on answers[ANS_CURRENT].
   */
  Object[] answers;

  // XDA type and flags
  int[] xdaTypes;

  int xdaFlags;

  // Temp flag to tell us whether we're building answer XML or not
  boolean forAnswer;

  // To keep track of the buffer size of the answer XML; the next
  // builder is created with this size.
  private int answerXmlLength = 200;

  boolean firstDuplicateFlag;

  boolean lastDuplicateFlag;

  // Web Prompt Instance
  private WebPromptInstanceImpl promptInstance;

  /**
   * Makes getPropertySets run updatePropertySets(true, null) only on its first call.
   */
  private boolean webPrsSynced;

  /**
   * Created lazily by getUserAnswers and kept for later calls.
   */
  private WebUserAnswersImpl userAnswers;

  /**
   * Set by buildXML(xmlb, forState) before delegating to the superclass; saveXMLState passes true.
   * It keeps that value until the next buildXML call.
   */
  boolean forStateFlag;

  /**
   * Routines for initializing and destroying the object.
   */
  WebPromptImpl(WebObjectsFactory webFactory, int ptp, String id) {
    // Resets every field first, then sets promptType from the argument and pt from the subtype the
    // superclass reports at construction time; setSubType keeps pt in step afterwards.
    super(webFactory, id, 10);
    webPrsSynced = false;
    locations = new ArrayList<Location>();
    primeLoc = null;
    propSet = null;
    promptType = 0;
    ain = false;
    pt = 0;
    pin = 0;
    title = null;
    min = null;
    minInt = -1;
    max = null;
    maxInt = Integer.MAX_VALUE;
    meaning = null;
    usedFlag = false;
    closedFlag = false;
    reuseMode = 0;
    mergeFlag = false;
    originalAnswerFlag = false;
    messageId = null;
    ownerPrompts = null;
    xdaTypes = null;
    xdaFlags = 0;
    // The array always has ANS_SIZE slots, so indexing by the ANS_ constants never needs a null
    // check on the array itself.
    answers = new Object[ANS_SIZE];
    forAnswer = false;
    firstDuplicateFlag = false;
    lastDuplicateFlag = false;
    promptInstance = null;
    embeddedFlag = false;

    promptType = ptp;

    pt = mapObjectSubtypeToPT(getSubType());
    ownerPrompts = null;

    // A value of 7 leaves REUSE_REQUIRED_BIT (8) clear, so a new prompt starts as not required.
    reuseMode = 7;

    objectFlags |= 0x20;
  }

  void setSubType(int nSubType) {
    super.setSubType(nSubType);
    // Keep the DSS prompt type in sync with the subtype.
    pt = mapObjectSubtypeToPT(getSubType());
  }

  /**
   * Copies the owner's data sources XML when the owner has any. The owner must not be null,
   * because hasDataSources is called on it directly.
   */
  void setOwnerPrompts(WebPromptsImpl owner) {
    ownerPrompts = owner;
    if (owner.hasDataSources()) {
      this.setDataSources(owner.getDataSourcesXML());
    }
  }

  WebPromptInstanceImpl getPromptInstance() {
    return promptInstance;
  }

  /**
   * isNotDormant reads this instance, and addOi uses isNotDormant to decide whether to write the
   * full definition body.
   */
  void setPromptInstance(WebPromptInstanceImpl promptInstance) {
    this.promptInstance = promptInstance;
  }

  WebPromptsImpl getOwnerPrompts() {
    return ownerPrompts;
  }

  public int getPromptType() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getPromptType", "Property value", String.valueOf(promptType));
    }

    return promptType;
  }

  /**
   * Maps the object subtype to the DSS prompt type that is written as pt. Subtypes 2560 and 2570
   * share one value, 2561 to 2569 map to 1 to 9 in order, 2571 maps to 16, and any other subtype
   * yields 0; for example, subtype 2564 gives 4.
   */
  private static int mapObjectSubtypeToPT(int subType) {
    switch (subType) {
      case 2560:
      case 2570:
        return 13;
      case 2561:
        return 1;
      case 2562:
        return 2;
      case 2563:
        return 3;
      case 2564:
        return 4;
      case 2565:
        return 5;
      case 2566:
        return 6;
      case 2567:
        return 7;
      case 2568:
        return 8;
      case 2569:
        return 9;
      case 2571:
        return 16;
      default:
        return 0;
    }
  }

  public int getPIN() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getPIN", "Property value", String.valueOf(pin));
    }

    return pin;
  }

  /**
   * Unlike the public setters, this does not mark the body dirty.
   */
  void setPIN(int nPIN) {
    pin = nPIN;
  }

  public String getTitle() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getTitle", "Property value", title);
    }

    return title;
  }

  public void setTitle(String title) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setTitle", "Property value", title);
    }

    this.title = title;
    this.setBodyDirty(true);
  }

  public String getMeaning() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getMeaning", "Property value", meaning);
    }

    return meaning;
  }

  public void setMeaning(String meaning) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setMeaning", "Property value", meaning);
    }

    this.meaning = meaning;
    this.setBodyDirty(true);
  }

  public boolean isUsed() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isUsed", "Property value", String.valueOf(usedFlag));
    }

    return usedFlag;
  }

  public boolean isClosed() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isClosed", "Property value", String.valueOf(closedFlag));
    }

    return closedFlag;
  }

  public void setClosed(boolean closed) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setClosed", "Property value", String.valueOf(closed));
    }

    this.closedFlag = closed;
    this.setBodyDirty(true);
  }

  /**
   * A prompt counts as canceled exactly when it has no current answer, so this is always the
   * negation of hasAnswer.
   */
  public boolean isCanceled() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isCanceled", "Property value",
          String.valueOf(this.answers[ANS_CURRENT] != null));
    }

    return this.answers[ANS_CURRENT] == null;
  }

  /**
   * Clears only the current slot. The previous, default and list answers stay in place, so
   * resetAnswer can later restore one of them.
   */
  public void setCanceled() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setCanceled", "Property value");
    }

    this.answers[ANS_CURRENT] = null;
    this.setBodyDirty(true);
  }

  public boolean isRequired() {
    // With reuseMode 15, 15 & 8 = 8, so the prompt is required; with 7, 7 & 8 = 0, so it is not.
    boolean required = (reuseMode & REUSE_REQUIRED_BIT) == REUSE_REQUIRED_BIT;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isRequired", "Property value", String.valueOf(required));
    }

    return required;
  }

  public void setRequired(boolean required) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setRequired", "Property value", String.valueOf(required));
    }

    // Flips only the required bit and keeps the other reuse bits; the body is marked dirty only
    // when the value actually changes. For example, reuseMode 7 with required set to true becomes
    // 15.
    if (isRequired() != required) {
      if (required) {
        reuseMode |= REUSE_REQUIRED_BIT;
      } else {
        reuseMode &= ~REUSE_REQUIRED_BIT;
      }
      this.setBodyDirty(true);
    }
  }

  public int getReuse() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getReuse", "Property value", String.valueOf(this.reuseMode));
    }

    return this.reuseMode;
  }

  /**
   * Replaces the whole mask, including REUSE_REQUIRED_BIT, so this can also change what isRequired
   * returns.
   */
  public void setReuse(int reuseMode) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setReuse", "Property value", String.valueOf(reuseMode));
    }

    this.reuseMode = reuseMode;
    this.setBodyDirty(true);
  }

  public boolean getMerge() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getMerge", "Property value", String.valueOf(mergeFlag));
    }

    return this.mergeFlag;
  }

  public String getMin() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getMin", "Property value", min);
    }

    return min;
  }

  public void setMin(String min) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setMin", "Property value", min);
    }

    this.min = min;
    this.setBodyDirty(true);
  }

  public String getMax() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getMax", "Property value", max);
    }

    return max;
  }

  public void setMax(String max) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setMax", "Property value", max);
    }

    this.max = max;
    this.setBodyDirty(true);
  }

  public WebProperties getDisplayProperties() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayProperties", "Property value", propSet);
    }

    // Display properties are created lazily and only for definitions; for an instance without a
    // propSet this returns null.
    if (this.propSet == null && isDefinition()) {
      this.propSet = new WebPromptPropertiesImpl(factory, this);
    }

    return this.propSet;
  }

  public boolean hasOriginalAnswer() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "hasOriginalAnswer", "Property value",
          String.valueOf(this.originalAnswerFlag));
    }

    return this.originalAnswerFlag;
  }

  public boolean hasAnswer() {
    boolean hasAns = this.answers[ANS_CURRENT] != null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "hasAnswer", "Property value", String.valueOf(hasAns));
    }

    return hasAns;
  }

  public abstract boolean isAnswerEmpty();

  /**
   * resetAnswer uses this to decide whether the default answer can stand in when no previous
   * answer exists.
   */
  public abstract boolean hasDefaultAnswer();

  public boolean hasPreviousAnswer() {
    boolean hasAns = this.answers[ANS_PREVIOUS] != null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "hasPreviousAnswer", "Property value", String.valueOf(hasAns));
    }

    return hasAns;
  }

  public final String getAnswerXML() {
    return this.getAnswerXML(false);
  }

  public final String getAnswerXML(boolean toBeFormatted) {
    return getAnswerXMLEx(toBeFormatted, false);
  }

  /**
   * Get the answer XML. The embedded answer is only included when buildAnswerXML(force) holds.
   * 
   * @return String containing the answer XML.
   */
  String getAnswerXMLEx(boolean toBeFormatted, boolean force) {
    String answerXML = null;

    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getAnswerXMLEx", new Object[] { String.valueOf(toBeFormatted) });
      }

      // The builder starts with the previous result's length as its initial size (200 on the first
      // call); the length of this result is stored afterwards for the next call.
      WebXMLBuilder xmlb = new WebXMLBuilder(this.answerXmlLength, toBeFormatted);

      xmlb.addChild("mi");
      xmlb.addAttribute("lcl", String.valueOf(this.factory.getIServerSession().getLocaleID()));

      xmlb.addChild("in");

      if (this.buildAnswerXML(force)) {
        // parentWillClose is true, so addOi leaves its element open and the embedded answer is
        // written inside it.
        this.addOi(xmlb, xmlb.getId(), false, true);

        this.buildEmbeddedAnswerXML(xmlb); // Note this is not a general method
      }

      xmlb.closeElements("mi", true);

      this.answerXmlLength = xmlb.getBuffer().length();

      answerXML = xmlb.getBuffer().toString();
      return answerXML;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getAnswerXMLEx", answerXML);
      }
    }
  }

  /**
   * Returns an empty string for a closed prompt. Otherwise it writes the addOi element with the
   * embedded answer nested inside and closes it, without the mi/in wrapper or the usedFlag check
   * that getAnswerXMLEx applies.
   */
  String getExtraAnswerXml() {
    if (!closedFlag) {
      WebXMLBuilder xmlb = new WebXMLBuilder();
      this.addOi(xmlb, xmlb.getId(), false, true);
      this.buildEmbeddedAnswerXML(xmlb); // Note this is not a general method.
      xmlb.closeElement();
      return xmlb.getBuffer().toString();
    }
    return "";
  }

  public void populateAnswer(String answerXML) throws WebObjectsException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "populateAnswer", new Object[] { answerXML });
      }

      // A null or empty string clears the current answer and returns without marking the body
      // dirty.
      if (answerXML == null || answerXML.length() == 0) {
        this.answers[ANS_CURRENT] = null;
        return;
      }

      try {
        // The subclass parser's AnswerRootHandler reads the XML into this prompt; the body is
        // marked dirty only after the parse succeeds.
        WebUtils.parseXML(answerXML, this.getWebPromptParser().new AnswerRootHandler());
        setBodyDirty(true);
      } catch (SAXException ex) {
        WebObjectsException ex2 = new WebObjectsException(ex);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "populateAnswer", "EXCEPTION", ex2);
        throw ex2;
      }
    } catch (WebObjectsException ex) {
      throw ex;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "populateAnswer");
      }
    }
  }

  public void answerPrompt() throws WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "answerPrompt", "ENTRY");
    }

    try {
      // A definition has no message ID, so there is no target to send the answer to.
      if (isDefinition()) {
        throw new WebObjectsException("Cannot answer a prompt that is not associated with a message ID.");
      }

      // Only a used and still open prompt sends its answer. The answer goes with the owner's
      // instance (null when there is no owner) and the message ID; the prompt is then closed, so a
      // repeat call sends nothing while it stays closed.
      if (this.notAnswered()) {
        String answerXML = this.getAnswerXML();
        WebPromptsImpl.sendAnswerXML(factory,
            ownerPrompts == null ? null : ownerPrompts.getOwnerInstance(), this.messageId, answerXML);
        setClosed(true);
        if (ownerPrompts != null) {
          ownerPrompts.notifyInstanceOnAnswer();
        }
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "answerPrompt", "RETURN");
      }
    }
  }

  /**
   * Equivalent to getDisplayHelper(true).
   * 
   * @see com.ralrerix.web.objects.WebPrompt#getDisplayHelper()
   */
  public final WebDisplayHelper getDisplayHelper() throws WebObjectsException {
    return getDisplayHelper(true);
  }

  public WebDisplayHelper getDisplayHelper(boolean forEditing) throws WebObjectsException {
    WebDisplayHelper result = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getDisplayHelper", new Object[] { String.valueOf(forEditing) });
      }

      UnsupportedOperationException ex = new UnsupportedOperationException();
      Log.logger.logp(Level.SEVERE, CLASSNAME, "getDisplayHelper", "EXCEPTION", ex);
      throw ex;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getDisplayHelper", result);
      }
    }
  }

  public void populate() throws WebObjectsException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "populate");
      }

      // Embedded prompts skip the superclass load entirely.
      if (embeddedFlag) {
        return;
      }

      super.populate();
    } catch (WebObjectsException ex) {
      Log.logger.throwing(CLASSNAME, "populate", ex);
      throw ex;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "populate");
      }
    }
  }

  void updatePropertySets(boolean createDisplayPropertiesFromWebPrs, ArrayList<WebProperty> proptions)
      throws WebObjectsException {
    // For a definition that is new or cannot be populated: existing real properties are passed to
    // PromptPropertyFixer to fill the display properties; when there are none, a new property
    // group is built from the display properties instead.
    if (isDefinition() && (isNew() || !isPopulatable())) {
      // def, not populated
      if (this.getPropertySetsInternally() != null) {
        resetDisplayPropertiesIfPresent(); // if didn't have a WebPropertySet, no need to reset
        PromptPropertyFixer.propagateRealPropsToDisplayProps(this, this.getPropertySetsInternally(), proptions);
      } else {
        createFromDisplayProperties(proptions);
      }
    } else { // opening with populated definition or instance
      // For a populated definition or an instance: with the flag false, real properties fill the
      // display properties when they exist. With the flag true and no internal group, the display
      // properties are only reset if super.getPropertySets() returns a group.
      if (!createDisplayPropertiesFromWebPrs) {
        if (this.getPropertySetsInternally() != null) { // exists
          resetDisplayPropertiesIfPresent(); // if WebPrs exist, reset displaysProperties
          PromptPropertyFixer.propagateRealPropsToDisplayProps(this, this.getPropertySetsInternally(), proptions);
        }
      } else if (this.getPropertySetsInternally() == null) {
        if (super.getPropertySets() != null) {
          resetDisplayPropertiesIfPresent();
        }
      }
    }

  }

  private void resetDisplayPropertiesIfPresent() {
    // Only a non-empty display property set is repopulated; a null or empty one is left as it is.
    if (this.propSet != null && !this.propSet.isEmpty()) {
      this.propSet.repopulateInternal();
    }
  }

  public WebPropertyGroup getPropertySets() throws WebObjectsException {
    if (!webPrsSynced) {
      // The flag is set before the call, so the sync runs at most once per object, even if
      // updatePropertySets throws.
      webPrsSynced = true;
      updatePropertySets(true, null);
    }

    return super.getPropertySets();
  }

  private void createFromDisplayProperties(ArrayList<WebProperty> proptions) {
    // Attaches the new group as this object's property group before PromptPropertyFixer fills it,
    // so the fixer works on the group that is already attached.
    WebPropertyGroupImpl newWebPrs = new WebPropertyGroupImpl(getFactory(), this);
    this.setPropertyGroup(newWebPrs);
    PromptPropertyFixer.createNewPromptPropertySets(this, newWebPrs, proptions);
  }

  // ----- Package-visible methods -----

  /**
   * Return the answer in the underlying list that can be returned via the Web API.
   * 
   * @return Object or <code>null</code> if no answer.
   */
  Object getAnswerOrNull() {
    return this.answers[ANS_CURRENT];
  }

  /**
   * Set the current answer in the underlying list.
   * 
   * @see #getAnswerOrNull()
   */
  void setAnswerOrNull(Object answer) {
    this.answers[ANS_CURRENT] = answer;
  }

  public String getMessageId() {
    return messageId;
  }

  /**
   * Set the message ID.
   */
  void setMessageID(String newMessageID) {
    messageId = newMessageID;
  }

  /**
   * Check that the required flag, if set, is met by the available answers. If the prompt is required, throw an
   * exception if the passed answers count is zero.
   * 
   * @param nAnswers the number of answers to the prompt
   * @throws WebObjectsException
   */
  void validateRequired(int nAnswers) throws WebObjectsException {
    // Counts below 1 fail only when the required bit is set; the message is fetched from
    // ErrorMsgLib in the session's display locale.
    if (isRequired() && nAnswers < 1) {
      String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
          -2147205101);
      WebObjectsException ex = new WebObjectsException(errMsg, -2147205101);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "validateRequired", "EXCEPTION", ex);
      throw ex;
    }
  }

  /**
   * Check that the number of answers specified by the passed integer is consistent with the min and max settings on the
   * prompt. First call validateRequired to see that there is an answer available if the prompt is required.
   * 
   * @param nAnswers
   * @throws WebObjectsException
   */
  void validateMinMax(int nAnswers) throws WebObjectsException {
    // The required check runs first, so a required prompt with no answers reports that error
    // rather than the minimum error.
    validateRequired(nAnswers);

    // Example: with minInt 2, a single answer fails here with extInfo {"1", min}; with the
    // constructor defaults of -1 and Integer.MAX_VALUE, every count passes both checks.
    if (nAnswers < minInt) {
      String[] extInfo = { String.valueOf(nAnswers), this.min };
      String errMsg = ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),
          -2147205100, extInfo);

      WebObjectsException ex = new WebObjectsException(errMsg, -2147205100);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMinMax", "EXCEPTION", ex);
      throw ex;
    }

    if (nAnswers > maxInt) {
      String[] extInfo = { String.valueOf(nAnswers), this.max };
      String errMsg = ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(),
          -2147205099, extInfo);

      WebObjectsException ex = new WebObjectsException(errMsg, -2147205099);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMinMax", "EXCEPTION", ex);
      throw ex;
    }
  }

  /**
   * Check that the passed string is parsable as a date. If not, throw an exception.
   * 
   * @param dateStr
   * @throws WebObjectsException
   */
  void validateDateFormat(String dateStr) throws WebObjectsException {
    try {
      // Parses only to check the format and discards the value; a ParseException becomes a
      // WebObjectsException carrying the date-format error code.
      FormatUtils.parseAnyDate(dateStr, factory.getIServerSession().getLocale());
    } catch (ParseException ex) {
      String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
          -2147205027);
      WebObjectsException ex2 = new WebObjectsException(errMsg, -2147205027);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "validateDateFormat", "Invalid date format specified", ex2);
      throw ex2;
    }
  }
  
  /**
   * Check that the passed string is parsable as a number. If not, throw an exception.
   * 
   * @param nbString
   * @throws WebObjectsException
   */
  void validateNumberFormat(String nbString) throws WebObjectsException {
    try {
      // Same pattern as the date check: the parsed number is discarded and only a ParseException
      // matters.
      FormatUtils.parseNumber(nbString, factory.getIServerSession().getLocale());
    } catch (ParseException ex) {
      String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
          -2147205034);
      WebObjectsException ex2 = new WebObjectsException(errMsg, -2147205034);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "validateNumberFormat", "Invalid number format specified", ex2);
      throw ex2;
    }
  }

  void preSetPrevDefAsAnswer() {
    // Fills in an answer only for an open prompt with no current answer, so an existing answer or
    // a closed prompt is left alone.
    if (!hasAnswer() && !isClosed()) {
      resetAnswer();
    }
  }

  public void resetAnswer() {
    // The previous answer wins over the default. If neither exists, the current answer is left
    // untouched.
    if (hasPreviousAnswer()) {
      setPreviousAnswerAsAnswer();
    } else {
      if (hasDefaultAnswer()) {
        setDefaultAnswerAsAnswer();
      }
    }
  }

  /**
   * Called by resetAnswer when hasPreviousAnswer is true.
   */
  abstract void setPreviousAnswerAsAnswer();

  /**
   * Called by resetAnswer when there is no previous answer and hasDefaultAnswer is true.
   */
  abstract void setDefaultAnswerAsAnswer();

  void validatePrompt() throws SAXException {
  };

  // /////////////////////////////////////////////////////////////////////////////
  // //////////////// XML Generation Methods for this class ///////////////////
  // /////////////////////////////////////////////////////////////////////////////

  void addExtraPifAtts(WebXMLBuilder xmlb) {
    // Hook for subclasses to add attributes to the pif element; every pif writer here calls it
    // after its own attributes and before opening any child element.
    ;
  }

  /**
   * Routines for generating various types of XML strings.
   */
  void generateDisplayXMLBody(WebXMLBuilder xmlb) throws WebObjectsException {
    // Writes nothing unless displayUnitDetailed is set.
    if (!displayUnitDetailed) {
      return;
    }
    xmlb.addChild("pif");
    xmlb.addBoolAttribute("ain", ain);
    xmlb.addBoolAttribute("cl", closedFlag);
    xmlb.addAttribute("mn", meaning);
    xmlb.addBoolAttribute("mr", mergeFlag);
    xmlb.addAttribute("pin", pin);
    xmlb.addAttribute("pt", pt);
    xmlb.addAttribute("ru", reuseMode);
    xmlb.addAttribute("ttl", title);
    xmlb.addBoolAttribute("usd", usedFlag);

    addExtraPifAtts(xmlb);

    // Empty min and max strings are skipped here, whereas the DOM version writes them whenever
    // they are non-null.
    if (min != null && min.length() > 0) {
      xmlb.addChild("min");
      xmlb.addText(min);
      xmlb.closeElement();
    }
    if (max != null && max.length() > 0) {
      xmlb.addChild("max");
      xmlb.addText(max);
      xmlb.closeElement();
    }

    // Write out one pa node for the current answer.
    xmlb.addChild("pa");
    // Unlike buildXMLBody, only the current slot is written, and its pa element is written with
    // ia="1" even when the current answer is null, in which case it has no content.
    xmlb.addAttribute(attrNames[ANS_CURRENT], "1");
    if (this.answers[ANS_CURRENT] != null) {
      generatePaDisplayXML(xmlb, ANS_CURRENT);
    }
    xmlb.closeElement();

    // let the individual prompt type generate its own child element(s)
    generateTypeSpecificDisplayXML(xmlb);

    xmlb.closeElement(); // pif
  }

  void generatePaDisplayXML(WebXMLBuilder xmlb, int index) throws WebObjectsException {
  }

  void generateTypeSpecificDisplayXML(WebXMLBuilder xmlb) throws WebObjectsException {
  }

  /**
   * DOM version of generateDisplayXMLBody, which adds pif under the element built by the
   * superclass. Booleans become "1" or "0", a null meaning or title becomes an empty string, and
   * ain is set only when true.
   */
  Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {
    Element elem = super.generateDisplayXMLFragment(parent);
    if (!displayUnitDetailed) {
      return elem;
    }
    Document ownerDoc = parent.getOwnerDocument(); // for creating DOM nodes
    Element pif = ownerDoc.createElement("pif");
    elem.appendChild(pif);

    if (ain) {
      pif.setAttribute("ain", "1");
    }
    pif.setAttribute("cl", closedFlag ? "1" : "0");
    pif.setAttribute("mn", meaning == null ? "" : meaning);
    pif.setAttribute("mr", mergeFlag ? "1" : "0");
    pif.setAttribute("pin", String.valueOf(pin));
    pif.setAttribute("pt", String.valueOf(pt));
    pif.setAttribute("ru", String.valueOf(reuseMode));
    pif.setAttribute("ttl", title == null ? "" : title);
    pif.setAttribute("usd", usedFlag ? "1" : "0");

    // Any non-null min, even an empty one, gets a min element here.
    if (min != null) {
      Element minNode = ownerDoc.createElement("min");
      pif.appendChild(minNode);
      minNode.appendChild(ownerDoc.createTextNode(min));
    }

    if (max != null) {
      Element maxNode = ownerDoc.createElement("max");
      pif.appendChild(maxNode);
      maxNode.appendChild(ownerDoc.createTextNode(max));
    }

    // Write out one pa node for the current answer.
    Element currentPaNode = ownerDoc.createElement("pa");
    pif.appendChild(currentPaNode);
    currentPaNode.setAttribute(attrNames[ANS_CURRENT], "1");

    if (this.answers[ANS_CURRENT] != null) {
      generatePaDisplayXML(currentPaNode, ANS_CURRENT);
    }

    // let the individual prompt type generate its own child element(s)
    generateTypeSpecificDisplayXML(pif);

    return elem;
  }

  void generatePaDisplayXML(Node paNode, int index) throws WebObjectsException {
  }

  void generateTypeSpecificDisplayXML(Node parent) throws WebObjectsException {
  }

  /**
   * Full persisted form, written in this order: pif attributes, min and max, one pa per persisted
   * answer slot, type-specific content, display properties, locations, data sources and user
   * answers.
   */
  void buildXMLBody(WebXMLBuilder xmlb) {
    xmlb.addChild("pif").addBoolAttribute("ain", ain).addRequiredBoolAttribute("cl", closedFlag)
        .addAttribute("mn", meaning).addRequiredBoolAttribute("mr", mergeFlag)
        .addAttribute("pin", pin).addAttribute("pt", pt).addAttribute("ru", reuseMode).addAttribute("ttl", title)
        .addRequiredBoolAttribute("usd", usedFlag);

    addExtraPifAtts(xmlb);

    if (min != null && min.length() > 0) {
      xmlb.addChild("min").addText(min).closeElement();
    }
    if (max != null && max.length() > 0) {
      xmlb.addChild("max").addText(max).closeElement();
    }

    // Current and previous answers are written whenever present, while the default and list slots
    // defer to isDefaultAnswerPersistable and isAvailableListPersistable. For example, with only a
    // current and a default answer, two pa elements result, marked ia="1" and isd="1".
    for (int i = 0; i < ANS_SIZE; i++) {
      boolean persist = false;
      switch (i) {
        case ANS_CURRENT:
          if (this.answers[i] != null) {
            persist = true;
          }
          break;

        case ANS_PREVIOUS:
          if (this.answers[i] != null) {
            persist = true;
          }
          break;

        case ANS_DEFAULT:
          if (isDefaultAnswerPersistable()) {
            persist = true;
          }
          break;

        case ANS_LIST:
          if (isAvailableListPersistable()) {
            persist = true;
          }
          break;
      }

      if (persist) {
        xmlb.addChild("pa").addAttribute(attrNames[i], "1");
        this.buildPaXML(xmlb, i); // Virtual
        xmlb.closeElement();
      }
    }

    this.buildTypeSpecificXML(xmlb);

    // If the properties set has not been finalized, include the
    // display property set as well.
    if (propSet != null) {
      // Display properties are written only when there is no real property group, or when that
      // group has no pending changes.
      if (getPropertySetsImpl() == null || !getPropertySetsImpl().isDirty()) {
        propSet.buildXMLBody(xmlb);
      }
    }

    for (Location loc : locations) {
      loc.buildXML(xmlb);
    }

    // XPRompt states (prompt list behavior)
    if (getDataSources() != null) {
      // The stored data sources string is added as raw XML inside pif.
      xmlb.addRawXML(getDataSources());
    }

    // XPrompt states (user answers)
    if (getUserAnswers() != null && getUserAnswers().size() > 0) {
      // getUserAnswers creates the collection on demand, so this branch runs only when at least
      // one user answer was added.
      this.buildUserAnswersXML(xmlb);
    }

    xmlb.closeElement();
  }

  void buildOis(WebXMLBuilder xmlb) {
    // After the superclass entries, adds one entry per user answer with finalize false; reading
    // getUserAnswers here creates the collection if it does not exist yet.
    super.buildOis(xmlb);

    if (getUserAnswers() != null) {
      for (int i = 0; i < getUserAnswers().size(); i++) {
        ((WebPromptAnswerImpl) getUserAnswers().get(i)).addOi(xmlb, false);
      }
    }
  }

  /**
   * Writes the content of the pa element for answer slot i, with pa already open. buildXMLBody
   * calls it for each persisted slot and buildPaNode calls it for ANS_CURRENT.
   */
  abstract void buildPaXML(WebXMLBuilder xmlb, int i);

  void buildTypeSpecificXML(WebXMLBuilder xmlb) {
  }

  boolean notAnswered() {
    // True only for a used prompt that is still open; answerPrompt relies on it so that it sends
    // each answer once.
    return !closedFlag && usedFlag;
  }

  boolean buildAnswerXML(boolean force) {
    // Same as notAnswered unless force is true, which also lets a closed but used prompt produce
    // answer XML; an unused prompt never does. For example, closed, used and forced gives true.
    return (!closedFlag || force) && usedFlag;
  }

  /**
   * Null entries are skipped. Each remaining answer becomes a user_answer with a pao child, whose
   * rfd is the answer's id attribute and whose text is its name, and a pa_reuse child holding its
   * reuse value.
   */
  void buildUserAnswersXML(WebXMLBuilder xmlb) {
    xmlb.addChild("user_answers");

    // XPRompt: state
    if (getUserAnswers() != null) {
      for (int i = 0; i < getUserAnswers().size(); i++) {
        WebPromptAnswerImpl ans = (WebPromptAnswerImpl) getUserAnswers().get(i);
        if (ans != null) {
          xmlb.addChild("user_answer");
          xmlb.addChild("pao");
          xmlb.addAttribute("rfd", ans.getIdAttrInternally());
          xmlb.addText(ans.getName());
          xmlb.closeElements("pao", true);

          xmlb.addChild("pa_reuse");
          xmlb.addText(String.valueOf(ans.getReuse()));
          xmlb.closeElements("pa_reuse", true);

          xmlb.closeElements("user_answer", true);
        }
      }
    }

    xmlb.closeElements("user_answers", true);
  }

  void buildEmbeddedAnswerXML(WebXMLBuilder xmlb) {
    // Writes the nested mi carried inside answer XML: an in list from buildOis, then a pif always
    // marked cl="1" with pin, pt, extra attributes, the current answer and every location.
    xmlb.addChild("mi");
    xmlb.addChild("in");
    this.buildOis(xmlb);
    xmlb.closeElements("in", true);

    xmlb.addChild("pif");
    xmlb.addAttribute("cl", "1");
    xmlb.addAttribute("pin", pin);
    xmlb.addAttribute("pt", pt);

    this.addExtraPifAtts(xmlb);

    buildPaNode(xmlb);

    for (Location loc : locations) {
      loc.buildXML(xmlb);
    }

    xmlb.closeElement();
    xmlb.closeElements("mi", true);
  }

  void buildPaNode(WebXMLBuilder xmlb) {
    // A canceled prompt writes no pa at all, unlike generateDisplayXMLBody, which always writes
    // one.
    if (!this.isCanceled()) {
      xmlb.addChild("pa").addAttribute(attrNames[ANS_CURRENT], "1");

      if (this.answers[ANS_CURRENT] != null) {
        this.buildPaXML(xmlb, ANS_CURRENT); // Virtual
      }

      xmlb.closeElement();
    }
  }

  boolean matchShortAnswer(Attributes attrs) {
    String thatDId, thatPin, thatType;

    thatDId = attrs.getValue("did");
    thatPin = attrs.getValue("pin");
    thatType = attrs.getValue("tp");

    // True only when a primary location exists and the incoming did, pin and tp all equal its
    // values exactly; any missing attribute gives false.
    return primeLoc != null && thatDId != null && thatDId.equals(primeLoc.getId()) && thatPin != null
        && thatPin.equals(primeLoc.getPin()) && thatType != null && thatType.equals(primeLoc.getType());
  }

  public final String getShortAnswerXML() {
    return getShortAnswerXML(false);
  }

  public String getShortAnswerXML(boolean format) {
    return getShortAnswerXMLEx(format, false);
  }

  /**
   * Wraps the short pa in an rsl element carrying the session locale id; forceClosed is passed to
   * buildShortPa as force. This method shares the buffer-size hint with getAnswerXMLEx and updates
   * it.
   */
  String getShortAnswerXMLEx(boolean format, boolean forceClosed) {
    String shortAnswerXML = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getShortAnswerXMLEx", new Object[] { String.valueOf(format) });
      }

      WebXMLBuilder xmlb = new WebXMLBuilder(this.answerXmlLength, format);

      xmlb.addChild("rsl");
      xmlb.addAttribute("lcl", String.valueOf(this.factory.getIServerSession().getLocaleID()));

      this.buildShortPa(xmlb, forceClosed);

      xmlb.closeElement();

      this.answerXmlLength = xmlb.getBuffer().length();
      shortAnswerXML = xmlb.getBuffer().toString();
      return shortAnswerXML;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getShortAnswerXMLEx", shortAnswerXML);
      }
    }
  }

  public String getShortPa() {
    return getShortPa(false);
  }

  public String getShortPa(boolean force) {
    // Returns only the pa fragment, or an empty string when buildShortPa writes nothing; it reads
    // the size hint but does not update it.
    WebXMLBuilder xmlb = new WebXMLBuilder(this.answerXmlLength, false);

    this.buildShortPa(xmlb, force);

    return xmlb.getBuffer().toString();
  }

  void buildShortPa(WebXMLBuilder xmlb, boolean force) {
    // Uses the same gate as buildAnswerXML: the prompt is used and either open or forced. The
    // answer content comes from the subclass through buildShortAnswerXML and is left out when the
    // prompt is canceled.
    if ((!closedFlag || force) && usedFlag) {
      xmlb.addChild("pa");
      xmlb.addAttribute("pt", pt);
      if (primeLoc != null) {
        xmlb.addAttribute("pin", primeLoc.getPin());
        xmlb.addAttribute("did", primeLoc.getId());
        xmlb.addAttribute("tp", primeLoc.getType());
      }
      if (!this.isCanceled()) {
        this.buildShortAnswerXML(xmlb);
      }
      xmlb.closeElements("pa", true);
    }
  }

  /**
   * Compact description of the prompt: pif with type, meaning, bounds and rqd from isRequired,
   * then the primary location, the current answer, type-specific content and a prs list.
   */
  public void buildShortXML(WebXMLBuilder xmlb) {
    xmlb.addChild("pif");
    xmlb.addAttribute("ptp", getPromptType());
    xmlb.addAttribute("pt", pt);
    xmlb.addAttribute("mn", meaning);
    xmlb.addAttribute("pin", pin);
    xmlb.addAttribute("ttl", title);
    xmlb.addAttribute("min", min);
    xmlb.addAttribute("max", max);

    xmlb.addBoolAttribute("rqd", isRequired());

    if (primeLoc != null) {
      xmlb.addChild("loc");
      xmlb.addAttribute("pin", primeLoc.getPin());
      xmlb.addAttribute("did", primeLoc.getId());
      xmlb.addAttribute("tp", primeLoc.getType());
      xmlb.closeElement();
    }

    if (!this.isCanceled()) {
      xmlb.addChild("pa");
      this.buildShortAnswerXML(xmlb);
      xmlb.closeElements("pa", true);
    }

    buildTypeSepecificShortXML(xmlb);

    if (propSet != null) {
      xmlb.addChild("prs");
      for (int i = 0; i < propSet.size(); i++) {
        WebProperty pr = propSet.get(i);
        // Only properties not marked as using their default value are written, each as n and v
        // attributes on a pr element.
        if (!pr.getUseDefault()) {
          xmlb.addChild("pr").addAttribute("n", pr.getName()).addAttribute("v", pr.getValue());
          xmlb.closeElement();
        }
      }
      xmlb.closeElements("prs", true);
    }
    xmlb.closeElements("pif", true);
  }

  void buildTypeSepecificShortXML(WebXMLBuilder xmlb) {
  }

  /**
   * Default writes nothing. buildShortPa, buildShortXML and buildTypicalState, through
   * buildAnswerTypicalState, call it with a pa element already open.
   */
  public void buildShortAnswerXML(WebXMLBuilder xmlb) {
  }

  void buildTypicalState(WebXMLBuilder xmlb) {
    // State summary: closed, used, dirty and display name on pif, the primary location as
    // attributes of pif itself, then a pa with pt only when a current answer exists.
    xmlb.addChild("pif").addRequiredBoolAttribute("cl", closedFlag).addRequiredBoolAttribute("usd", usedFlag)
        .addBoolAttribute("dirty", isDirty()).addAttribute("disp_n", displayName);

    addExtraPifAtts(xmlb);

    if (primeLoc != null) {
      xmlb.addAttribute("pin", primeLoc.getPin());
      xmlb.addAttribute("did", primeLoc.getId());
      xmlb.addAttribute("tp", primeLoc.getType());
    }

    if (this.answers[ANS_CURRENT] != null) {
      xmlb.addChild("pa");
      xmlb.addAttribute("pt", pt);
      this.buildAnswerTypicalState(xmlb);
      xmlb.closeElements("pa", true);
    }
    this.buildTypeSpecificTypicalState(xmlb);
    xmlb.closeElements("pif", true);
  }

  void buildAnswerTypicalState(WebXMLBuilder xmlb) {
    this.buildShortAnswerXML(xmlb); // Default: using best answer
  }

  void buildTypeSpecificTypicalState(WebXMLBuilder xmlb) {
  }

  // Get the parser for this prompt type.
  // Intended for internal use.
  WebPromptParser getWebPromptParser() {
    // Casts the superclass parser, so each subclass's createSAXParser must return a
    // WebPromptParser or the cast fails with ClassCastException.
    return (WebPromptParser) getSAXParser();
  }

  void buildXML(WebXMLBuilder xmlb) {
    buildXML(xmlb, false);
  }

  void buildXML(WebXMLBuilder xmlb, boolean forState) {
    forStateFlag = forState;
    super.buildXML(xmlb);
  }

  public int hashCode() {
    // With a complete primary location, the hash is the XOR of the did, pin and tp string hashes,
    // the same three values equals compares; otherwise the superclass hash is used.
    if (this.primeLoc == null || primeLoc.getId() == null || primeLoc.getPin() == null || primeLoc.getType() == null) {
      return super.hashCode();
    }

    return primeLoc.getId().hashCode() ^ primeLoc.getPin().hashCode() ^ primeLoc.getType().hashCode();
  }

  public boolean equals(Object prompt) {
    if (prompt == null) {
      return false;
    }
    if (prompt instanceof WebPromptImpl) {
      Location primeLoc2 = ((WebPromptImpl) prompt).primeLoc;
      // Without locations, compare by ID and subtype.
      if (primeLoc2 == null && this.primeLoc == null) {
        return (((WebPromptImpl) prompt).getID().equals(this.getID()))
            && (((WebPromptImpl) prompt).getSubType() == this.getSubType());
      }
      if (primeLoc2 == null || this.primeLoc == null) {
        return false; // No location and a location.
      }

      String otherId = primeLoc2.getId();
      String otherPin = primeLoc2.getPin();
      String otherType = primeLoc2.getType();

      return this.primeLoc != null && otherId != null && otherId.equals(this.primeLoc.getId()) && otherPin != null
          && otherPin.equals(this.primeLoc.getPin()) && otherType != null && otherType.equals(this.primeLoc.getType());
    }
    return false;
  }

  public int[] getXDATypes() {
    return xdaTypes;
  }

  public int getBrowsableDataSourceFlags() {
    return xdaFlags;
  }

  // Create the parser for this prompt type. Only called when the real
  // accessor getSAXParser is used to get the parser.
  protected abstract WebOISAXParser createSAXParser();

  public String getKey() {
    // Definitions without a location all share the key "Definition", while an instance without one
    // gets IllegalStateException.
    if (primeLoc == null) {
      if (isDefinition()) {
        return "Definition";
      }

      IllegalStateException ex = new IllegalStateException(
          "Can not get the prompt key due to lack of the prime location.");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "getKey", "EXCEPTION", ex);
      throw ex;
    }

    StringBuffer keyBuffer = new StringBuffer(64);
    // Joins the location values with "@"; for example, did "A1", pin "2" and tp "3" give "A1@2@3".
    keyBuffer.append(primeLoc.getId()).append("@").append(primeLoc.getPin())
        .append("@").append(primeLoc.getType());
    return keyBuffer.toString();
  }

  public String getAnswerXML(boolean shortForm, boolean toBeFormatted, boolean force) {
    // Chooses the short rsl form or the full mi form; force is passed through as forceClosed or as
    // force, respectively.
    return shortForm ? getShortAnswerXMLEx(toBeFormatted, force) : this.getAnswerXMLEx(toBeFormatted, force);
  }

  //
  // Validate method
  //
  public void validate() throws WebObjectsException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "validate");
      }

      // Definitions are checked by the subclass's validateDefinition; instances go to
      // validateAnswer with the current answer, which may be null.
      if (isDefinition()) {
        this.validateDefinition();
      } else {
        this.validateAnswer();
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "validate");
      }
    }
  }

  abstract void validateDefinition() throws WebObjectsException;

  void validateAnswer() throws WebObjectsException {
    this.validateAnswer(this.getAnswerInternal());
  }

  Object getAnswerInternal() {
    return answers[ANS_CURRENT];
  }

  Object getDefaultAnswerInternal() {
    return answers[ANS_DEFAULT];
  }

  abstract void validateAnswer(Object answerB) throws WebObjectsException;

  public boolean isDirty() {
    // Also reports dirty when only the display property set changed, so saveXMLState with option 1
    // writes the body of such a prompt.
    return super.isDirty() || (propSet != null && propSet.isDirty());
  }

  void markAsUnmodified() {
    super.markAsUnmodified();
    // Clears the display properties' modified state as well, so isDirty no longer reports them.
    if (propSet != null) {
      propSet.markAsUnmodified();
    }
  }

  /**
   * Always writes a state element with did, tp and stp. The full body is added only for saveOption
   * 2, or for option 1 when the prompt is dirty or new; otherwise state stays attribute-only, and
   * the finally block closes it even if buildXML throws.
   */
  protected void saveXMLState(StringBuffer xmlState, int saveOption) throws UnsupportedOperationException {
    WebXMLBuilder xmlb = new WebXMLBuilder(xmlState);

    // state OIs include did, tp and stp attributes
    xmlb.addChild("state");

    xmlb.addAttribute("did", this.getID());
    xmlb.addAttribute("tp", this.getType());
    xmlb.addAttribute("stp", this.getSubType());

    try {
      if (saveOption == 2 || (saveOption == 1 && (isDirty() || isNew()))) {
        buildXML(xmlb, true);
      }
    } finally {
      xmlb.closeElements("state", true);
    }
  }

  /**
   * Each call returns a new handler bound to this prompt.
   */
  protected AbstractHandler getStateHandler() {
    return new StateHandler();
  }

  public boolean restoreState(SAXSupport parser, String namespaceURI, String localName, String qName, Attributes attrs) {
    try {
      // Delegates to the superclass reader for the embedded mi and turns a SAXException into a
      // false result instead of throwing.
      super.handleEmbeddedMi(parser);

    } catch (SAXException e) {
      return false;
    }

    return true;
  }

  boolean isAvailableListPersistable() {
    return answers[ANS_LIST] != null;
  }

  boolean isDefaultAnswerPersistable() {
    return answers[ANS_DEFAULT] != null;
  }

  /**
   * Determine if this is a definition (opposed to an instance).
   * 
   * @return boolean
   */
  boolean isDefinition() {
    // This is the single test for definition versus instance: setMessageID with a non-null ID
    // makes the prompt an instance, and null makes it a definition again.
    return messageId == null;
  }

  boolean isDisplayPropertiesModified() {
    // True when a real property group exists and the prompt is either new or the group has
    // changes.
    return (getPropertySetsImpl() != null && (isNew() || getPropertySetsImpl().isDirty()));
  }

  void resetPT() {
    pt = mapObjectSubtypeToPT(getSubType());
  }

  void addOi(WebXMLBuilder xmlb, String base, boolean finalize, boolean parentWillClose) {
    // After the superclass writes the entry, a non-dormant definition that is new or embedded, and
    // not being finalized, gets its full body written inside the open element.
    super.addOi(xmlb, base, finalize, true, finalize);

    if (this.isDefinition() && (finalize == false) && (this.isNew() || this.isEmbedded()) && this.isNotDormant()) {
      // idAttr is saved before buildXML and restored after it, so the caller sees the value from
      // before the body was built.
      String currentIdAttr = this.idAttr;

      this.buildXML(xmlb);

      this.idAttr = currentIdAttr;
    }

    // The element is closed here only when the caller will not close it.
    if (!parentWillClose) {
      xmlb.closeElement();
    }
  }

  boolean isNotDormant() {
    // A prompt with no instance counts as not dormant.
    return this.promptInstance == null || !this.promptInstance.isDormant();
  }

  boolean excludeDssId() {
    // Adds two cases to the superclass rule: a new definition, and an embedded definition with
    // isSaveAs set.
    return super.excludeDssId() || (this.isDefinition() //
        && (this.isNew() //
            || (this.isEmbedded() && this.isSaveAs)));
  }

  public WebUserAnswers getUserAnswers() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getUserAnswers", "ENTRY");
    }

    try {
      // Created on the first call and reused afterwards, so the result is never null.
      if (this.userAnswers == null) {
        this.userAnswers = new WebUserAnswersImpl(this.factory, this);
      }

      return this.userAnswers;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getUserAnswers", this.userAnswers);
      }
    }
  }

  void updatePromptPropertiesFromStyleMap() {
    // Makes sure display properties exist before PromptStylePropertyMapper adjusts them;
    // getDisplayProperties creates them only for definitions.
    if (needUpdateFromStyleMap()) {
      if (propSet == null) {
        getDisplayProperties();
      }

      PromptStylePropertyMapper.adjustProperties(this);
    }
  }

  /**
   * New prompts never need the update. Otherwise the DisplayStyle value in the display properties
   * decides when it exists, and failing that the one in the real group's PromptLayoutProperties
   * set; the result is true only when that value is empty.
   */
  private boolean needUpdateFromStyleMap() {
    // if it is a new prompt, no need to do further update
    if (this.isNew()) {
      return false;
    }
    boolean needUpdate = false;
    if (propSet != null && propSet.getByNameInternal("DisplayStyle") != null) {
      needUpdate = StringUtils.isEmpty(propSet.getByNameInternal("DisplayStyle").getValue());
    } else if (this.getPropertySetsInternally() != null) {
      // This local variable hides the propSet field for the rest of the block.
      WebPropertySet propSet = this.getPropertySetsInternally().getItemByName("PromptLayoutProperties");
      if (propSet != null) {
        needUpdate = StringUtils.isEmpty(propSet.getItemByName("DisplayStyle").getValue());
      }
    }

    return needUpdate;
  }

  void preSave() throws WebObjectsException {
    // The superclass pre-save runs first, then the mapped style name is updated.
    super.preSave();
    PromptStylePropertyMapper.updateMappedStyleName(this);
  }

  public WebPromptLocation getPrimaryLocation() {
    return primeLoc;
  }

  public int getDSSPromptType() {
    return pt;
  }
}
