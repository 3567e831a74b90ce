/*
 * Represents an object prompt whose answers are folders of objects, kept in the inherited answers
 * array by slot: 0 current answer, 1 previous, 2 default, 3 suggested (the available list). A
 * search restriction can supply choices when no suggested folder exists, and getDisplayHelper and
 * validatePrompt choose between the two on that basis. Setters mark the body dirty only on real
 * change. When writing XML, buildOis must run before buildTypeSpecificXML, because it records the
 * search reference id in searchRfd. WebObjectsPromptParser fills the slots and the search field
 * directly when reading XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;

class WebObjectsPromptImpl extends WebPromptImpl implements WebObjectsPrompt {

  /**
   * Package-visible because WebObjectsPromptParser assigns the parsed search here directly,
   * bypassing setSearchRestriction and its dirty marking.
   */
  WebSearchImpl search = null;
  /**
   * Id reserved from the builder in buildOis and written as the "rfd" attribute in
   * buildTypeSpecificXML; it stays null until buildOis has run with a search present.
   */
  private String searchRfd = null;

  private static final String CLASSNAME = WebObjectsPromptImpl.class.getName();

  WebObjectsPromptImpl(final WebObjectsFactory factory, final String name) {
    super(factory, 4, name);
  }

  @Override
  public WebFolder getAnswer() {
    WebFolderImpl tmpFolder = null;

    // Lazily creates an empty folder, so callers never get null, and unlocks it whatever read-only
    // state it had.
    if (answers[0] == null) {
      answers[0] = new WebFolderImpl(factory);
    }

    tmpFolder = (WebFolderImpl)answers[0];
    tmpFolder.setReadOnly(false);

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer", "Property value", tmpFolder);
    }
    return tmpFolder;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebObjectsPrompt#setAnswer(com.ralrerix.web.objects.WebFolder)
   */
  @Override
  public WebFolder setAnswer(WebFolder answer) {

    WebFolder returnVal = null;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASSNAME, "setAnswer", new Object[] { answer });
    }

    // Save a clone of the folder so that the folder will not
    // be affected if the caller modifies the method argument subsequently.
    if (answer == answers[0]) {
      returnVal = answer;
    } else {
      WebFolderImpl answerToSave = ((WebFolderImpl)answer).createClone();

      answers[0] = answerToSave;
      returnVal = answerToSave;
      setBodyDirty(true);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setAnswer", "RETURN", returnVal);
    }

    return returnVal;
  }

  @Override
  public WebFolder getDefaultAnswer() {
    WebFolder tmpFolder = null;

    // Only definitions get an empty default folder created and unlocked; for other prompts the
    // slot may stay null, or keep the read-only state the parser gave it.
    if (isDefinition() && (answers[2] == null)) {
      answers[2] = new WebFolderImpl(factory);
    }

    tmpFolder = (WebFolder)answers[2];

    if (isDefinition()) {
      // Make the folder read/write.
      ((WebFolderImpl)tmpFolder).setReadOnly(false);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer", "Property value", tmpFolder);
    }
    return tmpFolder;
  }

  @Override
  public boolean hasDefaultAnswer() {
    // For a definition this creates an empty default folder as a side effect, which still counts
    // as no default answer.
    WebFolder folder = getDefaultAnswer();
    return (folder != null && folder.size() > 0);
  }

  @Override
  public WebFolder getPreviousAnswer() {
    WebFolder tmpFolder = (WebFolder)answers[1];

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousAnswer", "Property value", tmpFolder);
    }
    return tmpFolder;
  }

  @Override
  public WebFolder getSuggestedAnswers() {
    return getSuggestedAnswers(false);
  }

  @Override
  public WebFolder getSuggestedAnswers(boolean create) {
    // The suggested folder is never created by the no-argument overload, so null means "no
    // available list", which validateDefinition, getDisplayHelper and validatePrompt test for.
    if (create && (answers[3] == null)) {
      answers[3] = new WebFolderImpl(factory);
    }
    WebFolder tmpFolder = (WebFolder)answers[3];

    if (isDefinition() && tmpFolder != null) {
      ((WebFolderImpl)tmpFolder).setReadOnly(false);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getSuggestedAnswers", "Property value", tmpFolder);
    }
    return tmpFolder;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebObjectsPrompt#removeSuggestedAnswers()
   */
  @Override
  public void removeSuggestedAnswers() {
    // Dirties the body only when a list was actually dropped.
    if (answers[3] != null) {
      answers[3] = null;
      setBodyDirty(true);
    }
  }

  @Override
  public WebSearch getSearchRestriction() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getSearchRestriction", "Property value", this.search);
    }
    return this.search;
  }

  @Override
  public void setSearchRestriction(final WebSearch search) {

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "setSearchRestriction", "Property value", search);
    }

    // Reference comparison: setting the same instance again does not dirty the body; an
    // implementation other than WebSearchImpl fails the cast below.
    if (this.search != search) {
      setBodyDirty(true);
    }
    this.search = (WebSearchImpl)search;
    if (this.search != null) {
      this.search.setContainerObj(this);
    }
  }

  @Override
  void validateAnswer(Object value) throws WebObjectsException {
    WebFolder tmpFolder = (WebFolder)value;
    int answerCount = 0;
    if (tmpFolder != null) {
      answerCount = tmpFolder.size();
    }

    // A null folder counts as zero answers, so a minimum of 1 rejects it.
    validateMinMax(answerCount);

    // No validation for empty object prompts right now
  }

  @Override
  public void validateDefinition() throws WebObjectsException {

    WebFolder suggestedAnswers = getSuggestedAnswers();
    WebSearch search = getSearchRestriction();

    // Object prompts need at least the search restriction or
    // suggested answers, otherwise the user will be prompted
    // for no answer at all.
    if (suggestedAnswers == null && search == null) {
      throw new WebObjectsException(
          "Cannot save object prompt without search restriction or suggested answers.");
    }
  }

  @Override
  public boolean isAnswerEmpty() {
    WebFolder answerFolder = (WebFolder)answers[0];
    return answerFolder == null || answerFolder.size() == 0;
  }

  @Override
  public WebDisplayHelper getDisplayHelper(boolean fill) throws WebObjectsException {
    WebDisplayHelperImpl ret = new WebDisplayHelperImpl(factory, this);
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getDisplayHelper", new Object[] { String.valueOf(fill) });
      }
      // With fill false the helper is returned empty; the finally block logs the exit on both
      // paths.
      if (fill == false) {
        return ret;
      }
      boolean searchLibrary = false;

      WebFolder folder = getSuggestedAnswers();
      // Suggested answers win over the search; the search is consulted only when no suggested
      // folder exists.
      if (folder != null) {
        ret.populateFromFolder(folder);
      } else {
        WebSearch searchObj = getSearchRestriction();
        if (searchObj != null) {
          WebProperties prop = getDisplayProperties();
          if (prop != null) {
            WebProperty pro = prop.getByName("PSXSL");
            if (pro != null) {
              // The library flag is true only when the PSXSL display property names this
              // stylesheet, ignoring case.
              searchLibrary =
                  "PromptObject_cart_HIbrowsing.xsl".equalsIgnoreCase(pro.getValue()) ? true : false;
            }
          }
          ret.populateFromSearch(searchObj, searchLibrary);
        }
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getDisplayHelper", ret);
      }
    }
    return ret;
  }

  @Override
  Set getSelectedUnits() {
    if (answers[0] == null) {
      return Collections.EMPTY_SET;
    }
    // Collects the answer's elements into a set, so repeated entries collapse to one.
    Set ret = new HashSet();

    Enumeration infos = getAnswer().elements();

    while (infos.hasMoreElements()) {
      ret.add(infos.nextElement());
    }
    return ret;
  }

  @Override
  void setPreviousAnswerAsAnswer() {
    // The previous folder is never the current one unless shared, so setAnswer clones it and marks
    // the body dirty.
    setAnswer(getPreviousAnswer());
  }

  @Override
  void setDefaultAnswerAsAnswer() {
    setAnswer(getDefaultAnswer());
  }

  @Override
  void generatePaDisplayXML(WebXMLBuilder builder, int paKind) throws WebObjectsException {
    // Expects the slot for paKind to be filled; style 2 and details are set on the stored folder
    // itself, not on a copy.
    WebFolderImpl folder = (WebFolderImpl)answers[paKind];

    folder.setStyle(2);
    folder.addDetails(true);
    folder.generateDisplayXMLFragment(builder);
  }

  @Override
  void generatePaDisplayXML(Node elem, int paKind) throws WebObjectsException {
    WebFolderImpl folder = (WebFolderImpl)answers[paKind];

    folder.setStyle(2);
    folder.addDetails(true);
    folder.generateDisplayXMLFragment(elem);
  }

  void validatePrompt() {
    // Check if prompt has no choices or search restrictions
    // and is not a definition; if so set the search
    // restriction to return all objects
    if (getSuggestedAnswers() == null && getSearchRestriction() == null && !isDefinition()) {
      WebSearch tmpSearch = factory.getObjectSource().getNewSearchObject();
      tmpSearch.setFlags(0x1);
      tmpSearch.setMaxObjects(-1); // go get it all
      tmpSearch.setAsync(false);
      this.setSearchRestriction(tmpSearch);
    }
  }

  // *************************************************************
  // XML OUTPUT METHODS
  // *************************************************************

  @Override
  void buildOis(WebXMLBuilder builder) {
    super.buildOis(builder);
    // The element opened for the search is closed only in this branch; the XML body is written
    // here only when excludeDssId is true.
    if (this.search != null) {
      this.searchRfd = builder.getId();
      this.search.addOi(builder, this.searchRfd, false, true);

      if (this.search.excludeDssId()) {
        this.search.buildXML(builder);
      }

      builder.closeElement();
    }
  }

  @Override
  void buildPaXML(WebXMLBuilder builder, int paKind) {
    // The slot for paKind must hold a folder, or the static overload fails on null.
    buildPaXML(builder, (WebFolderImpl)answers[paKind]);
  }

  static void buildPaXML(WebXMLBuilder builder, WebFolderImpl folder) {
    builder.addChild("mi"); //$NON-NLS-1$

    builder.addChild("in"); //$NON-NLS-1$

    // The method calls below need to be done in this order
    // (clearIdMap(), addDependent(), buildXMLBody()).
    folder.clearIdMap();
    for (int i = 0; i < folder.size(); i++) {
      WebObjectInfoImpl tempVar = (WebObjectInfoImpl)folder.get(i);
      folder.addDependent(builder, tempVar);
    }
    final boolean skipValidation = true;
    // Both "in" and "mi" are closed with validation skipped.
    builder.closeElements("in", skipValidation); //$NON-NLS-1$

    folder.buildXMLBody(builder);

    builder.closeElements("mi", skipValidation); //$NON-NLS-1$
  }

  @Override
  void buildTypeSpecificXML(WebXMLBuilder builder) {
    if (this.search != null) {

      builder.addChild("res"); //$NON-NLS-1$

      // The search is referenced by its RFD rather than its id.
      builder.addChild("so").addAttribute("rfd", this.searchRfd); //$NON-NLS-1$ //$NON-NLS-2$
      if (this.search.isPopulated()) {
        this.search.buildXML(builder);
      }
      builder.closeElements("res", true); //$NON-NLS-1$
    }
  }

  @Override
  public void buildShortAnswerXML(WebXMLBuilder builder) {
    WebFolderImpl tmpChoices = (WebFolderImpl)answers[0];
    // An empty folder is used when no answer exists, so the short answer XML is always written.
    if (tmpChoices == null) {
      tmpChoices = new WebFolderImpl(factory);
    }

    tmpChoices.buildShortXML(builder);
  }

  boolean isWebStateDirty() {
    // Dirty when the prompt, its search or its answer folder has unsaved web state.
    return super.isWebStateDirty() || (this.search != null && this.search.isWebStateDirty()) ||
        (answers[0] != null && ((WebFolderImpl)answers[0]).isWebStateDirty());
  }

  @Override
  void buildTypeSpecificTypicalState(WebXMLBuilder builder) {
    // Typical state is written only for a dirty search, which is referenced by its id ("did")
    // rather than by rfd.
    if (this.search == null || !this.search.isWebStateDirty()) {
      return;
    }

    builder.addChild("res"); //$NON-NLS-1$

    builder.addChild("so").addAttribute("did", this.search.getID()); //$NON-NLS-1$ //$NON-NLS-2$
    this.search.saveState(builder, 2);
    builder.closeElements("res", true); //$NON-NLS-1$
  }

  protected WebOISAXParser createSAXParser() {
    return new WebObjectsPromptParser(this);
  }

  @Override
  public boolean isDirty() {
    // Calling these getters creates folders as a side effect: always the answer, and the default
    // for definitions; suggested answers are never created.
    return super.isDirty() ||
      (getDefaultAnswer() != null && getDefaultAnswer().isDirty())
      ||
      (getAnswer() != null && getAnswer().isDirty())
      ||
      (getSuggestedAnswers() != null && getSuggestedAnswers().isDirty())
      ;
  }

  boolean isAvailableListPersistable()
  {
    // Thanks to short-circuiting, the suggested list is queried only when the superclass allows
    // persisting; a list that was emptied still counts if it is dirty.
    return super.isAvailableListPersistable() && (
      getSuggestedAnswers().size() > 0 || getSuggestedAnswers().isDirty());
  }
  
  boolean isDefaultAnswerPersistable()
  {
    // Same rule for the default answer: persist when it is non-empty or has changed.
    return super.isDefaultAnswerPersistable() && (
      getDefaultAnswer().size() > 0 || getDefaultAnswer().isDirty());
  }

  @Override
  public void setDataSources(String sDataSourceId) {
    // Keeps the search restriction on the same data sources as the prompt.
    super.setDataSources(sDataSourceId);
    if (getSearchRestriction() != null) {
      getSearchRestriction().setDataSources(sDataSourceId);
    }
  }
}
