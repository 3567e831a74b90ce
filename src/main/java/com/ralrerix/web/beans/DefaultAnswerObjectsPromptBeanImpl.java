/*
 * Lets an objects prompt's default answer be edited like a normal answer, with undo. Every mutator
 * reaches the default answer folder through getCurrentAnswer, which first saves a copy. cancel
 * copies that snapshot back and accept drops it, after which the next change takes a new copy. To
 * save and restore bean state, a lazily made PromptDefPromptBeanHelper is driven by the inner
 * callback, which writes the snapshot as raw XML and rebuilds it into a fresh temporary folder
 * when the XML is read back.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;

import org.xml.sax.SAXException;

class DefaultAnswerObjectsPromptBeanImpl extends ObjectPromptBeanImpl
  implements PromptBeanImpl.PromptDefPromptBean
{
  private static final String CLASSNAME = "com.ralrerix.web.beans.DefaultAnswerObjectsPromptBeanImpl";
  private WebObjectsPrompt _objectsPrompt;
  private WebFolder _originalAnswer;
  private PromptDefPromptBeanHelper helper;

  public DefaultAnswerObjectsPromptBeanImpl(WebPrompt wPrompt, PromptsSource desc, PromptsBeanImpl parent)
  {
    super(0, wPrompt, desc, parent);

    this._objectsPrompt = ((WebObjectsPrompt)wPrompt);
    this._originalAnswer = null;
    this.helper = null;
  }

  public WebFolder getAnswer()
  {
    return getCurrentAnswer();
  }

  public void clearAnswer()
  {
    getCurrentAnswer().clear();
  }

  public void addObject(WebObjectInfo objectInfo)
  {
    getCurrentAnswer().add(objectInfo);
  }

  public void removeObject(int objectID)
  {
    getCurrentAnswer().removeItemByKey(objectID);
  }

  /**
   * Returns null both when the answer is empty and when reading its child units fails; on failure
   * the error is recorded as validation info.
   */
  public WebDisplayUnits getSelectedItems()
  {
    try
    {
      if (getCurrentAnswer().isEmpty()) {
        return null;
      }
      return getCurrentAnswer().getChildUnits();
    } catch (WebObjectsException e) {
      setValidationInfo(new WebBeanErrorImpl(e));
    }return null;
  }

  /**
   * Accepting keeps the edited default answer and only forgets the snapshot.
   */
  public void accept()
  {
    clearOriginalAnswer();
  }

  /**
   * getCurrentAnswer runs first and takes a snapshot if none exists, so cancel with no pending
   * changes copies the answer onto itself. Items are re-added one by one from the snapshot, and if
   * copying failed the snapshot is null and the answer is left as it is.
   */
  public void cancel()
  {
    WebFolder currentAnswer = getCurrentAnswer();
    WebFolder originalAnswer = getOriginalAnswer(false);
    if (originalAnswer != null)
    {
      currentAnswer.clear();
      for (int i = 0; i < originalAnswer.size(); i++)
      {
        currentAnswer.add(originalAnswer.get(i));
      }
    }
    clearOriginalAnswer();
  }

  /**
   * The copy is made through XML into a separate temporary folder, so later edits to the live
   * answer do not reach it. If copying fails, null is returned and a later cancel restores
   * nothing.
   */
  private WebFolder createBackupAnswer()
  {
    WebFolder wf = getTemporaryFolder();
    try
    {
      wf.populate(this._objectsPrompt.getDefaultAnswer().getXML());
    }
    catch (WebObjectsException e)
    {
      if (Log.logger.isLoggable(Level.WARNING)) {
        Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.DefaultAnswerObjectsPromptBeanImpl", "createBackupAnswer", "Cannot copy original folder; undo will be unavailable.", e);
      }
      return null;
    }

    return wf;
  }

  /**
   * Every mutator goes through here, so a snapshot is taken, when copying succeeds, before the first change.
   */
  private WebFolder getCurrentAnswer()
  {
    if (this._originalAnswer == null) {
      this._originalAnswer = createBackupAnswer();
    }
    return this._objectsPrompt.getDefaultAnswer();
  }

  /**
   * With create false this never copies, so it can report whether a snapshot exists without making
   * one.
   */
  private WebFolder getOriginalAnswer(boolean create)
  {
    if ((this._originalAnswer == null) && (create)) {
      this._originalAnswer = createBackupAnswer();
    }
    return this._originalAnswer;
  }

  private void clearOriginalAnswer()
  {
    this._originalAnswer = null;
  }

  /**
   * The helper is made on first use by either this method or saveState, and both share it.
   */
  public AbstractHandler getStateHandler()
  {
    if (this.helper == null) {
      this.helper = new PromptDefPromptBeanHelper(new ObjectsPromptCallback());
    }
    return this.helper.getStateHandler();
  }

  protected void saveState(XMLStateSerializer ser, int flags)
  {
    if (this.helper == null) {
      this.helper = new PromptDefPromptBeanHelper(new ObjectsPromptCallback());
    }
    this.helper.saveXMLState(ser, flags);
  }

  private class ObjectsPromptCallback extends PromptBeanCallback
  {
    ObjectsPromptCallback()
    {
      super(DefaultAnswerObjectsPromptBeanImpl.this);
    }

    void beginRestoreState()
    {
      DefaultAnswerObjectsPromptBeanImpl.this._originalAnswer = null;
    }

    /**
     * Calls the superclass saveState directly, because calling this bean's own saveState would go
     * back into the helper.
     */
    void saveGenericPromptBeanState(XMLStateSerializer ser, int flags)
    {
      DefaultAnswerObjectsPromptBeanImpl.super.saveState(ser, flags);
    }

    boolean hasOriginalAnswer()
    {
      return DefaultAnswerObjectsPromptBeanImpl.this.getOriginalAnswer(false) != null;
    }

    /**
     * Passing true makes a snapshot on demand, so one is written even when no edit took one
     * earlier.
     */
    void buildOriginalAnswerState(XMLStateSerializer ser, int flags)
    {
      ser.addRawXML(DefaultAnswerObjectsPromptBeanImpl.this.getOriginalAnswer(true).getXML());
    }

    void restoreAnswer(SAXSupport saxs)
    {
      new DefaultAnswerObjectsPromptBeanImpl.ObjectsPromptCallback.OriginalAnswerHandler(saxs);
    }

    class OriginalAnswerHandler extends SAXXMLStringDumper
    {
      OriginalAnswerHandler(SAXSupport saxs)
      {
        super(saxs);
      }

      /**
       * Once the parent's end handling brings depth back to zero, the collected XML becomes the
       * snapshot in a fresh temporary folder. A populate failure is rethrown as a
       * SAXSupportException.
       */
      protected void doEndElement(String localName, String name, String qName)
        throws SAXException, SAXSupportException
      {
        super.doEndElement(localName, name, qName);
        if (this.depth == 0)
        {
          DefaultAnswerObjectsPromptBeanImpl.this._originalAnswer = DefaultAnswerObjectsPromptBeanImpl.this.getTemporaryFolder();
          try
          {
            DefaultAnswerObjectsPromptBeanImpl.this._originalAnswer.populate(getString());
          }
          catch (WebObjectsException e)
          {
            throw new SAXSupportException(e);
          }
        }
      }
    }
  }
}
