package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * This class is used as a base class for nodes that support prompting.
 */
abstract class WebPromptableNodeImpl extends WebNodeImpl implements WebPromptableNode {

   public WebPromptableNodeImpl(WebObjectsFactory factory, int typeAllowed, int nodeType, int promptInstId, WebExpressionImpl exp) {
      super(factory, typeAllowed, nodeType, promptInstId, exp);
   }


   /**
    * Returns the prompt instances defined for this node, creating the collection on first use.
    *
    * @return WebPromptInstances object containing a collection of prompt instances.
    */
   public WebPromptInstances getPromptInstances() {
      if (promptInstances == null) {
         promptInstances = new WebPromptInstancesImpl(factory, this);
         promptInstances.setTypesAllowed(getTypesAllowed());
      }
      return promptInstances;
   }


   WebPromptInstancesImpl getPromptInstancesImpl() {
      return promptInstances;
   }

   void setPromptInstancesImpl(WebPromptInstancesImpl promptInstances) {
      this.promptInstances = promptInstances;
   }

   void handlePromptInstances(SAXSupport sax, String qName, AttributesXt attr) throws SAXException {
      // Creates the collection through the lazy getter if needed, so parsing always has a target
      // even when no prompts existed before.
      WebPromptInstancesImpl promptInst = (WebPromptInstancesImpl)getPromptInstances();
      // The parsed attributes are not passed on; only the SAX stream is handed over.
      promptInst.handleState(sax, null);
   }

   void handlePromptInstancesShort(SAXSupport sax, String qName, AttributesXt attr) throws SAXException {
      WebPromptInstancesImpl promptInst = (WebPromptInstancesImpl)getPromptInstances();
      promptInst.handleShort(sax, attr);
   }

   /**
    * Writes nothing when answers are excluded, when no collection was ever created, or when it
    * holds no prompts.
    */
   void buildPromptInstancesXMLBody(WebXMLBuilder xml, boolean excludePromptAnswers) {
      if (promptInstances != null && promptInstances.hasPrompts()
            && excludePromptAnswers == false)
         promptInstances.buildXMLBody(xml);
   }
   
   void buildTypeSpecificShortXML(WebXMLBuilder xml) {
      
      if (promptInstances != null && promptInstances.hasPrompts())
         promptInstances.buildShortXMLBody(xml);
   }

   /**
    * Handled as handlePromptInstancesShort, which creates the collection through the lazy getter
    * if needed.
    */
   void handleTypeSpecificShort(SAXSupport sax, String qName, AttributesXt attr) throws SAXException {
      handlePromptInstancesShort(sax, qName, attr);
   }

   /**
    * Subclasses override this to restrict prompt types; the value is applied only when
    * getPromptInstances first creates the collection, so later changes do not reach an existing
    * one.
    */
   protected int[] getTypesAllowed() {
      return null;
   }


   /**
    * Uses size() rather than hasPrompts(), so a non-empty collection is written here even where
    * the XML body methods would skip it.
    */
   void buildTypeSpecificOis(WebXMLBuilder xml, WebObjectInfoImpl objInfo) {
      if (promptInstances != null && promptInstances.size() > 0 )
         promptInstances.buildOis(xml, objInfo);
   }

   /**
    * Returns true if this object (including subordinates) contains prompt instances.
    * @return true if this object or one of its children contains prompts.
    */
   public boolean containsPrompts() {
      return containsPrompts(true);
   }

   /**
    * Returns true if this node contains prompt instances.
    * - if checkChildren is false, only the prompt instances of this node are checked, and
    * - if checkChildren is true, then the children nodes are also checked.
    *   If any of the children contain prompts, true is returned.
    *
    * @param checkChildren true if the children should be checked also.
    * @return true if at least one prompt instance was found in the node.
    */
   boolean containsPrompts(boolean checkChildren) {
      // The node's own prompts are checked first so a match returns before any child is visited.
      if (promptInstances != null &&
          promptInstances.hasPrompts())
         return true;
      
      if (checkChildren == false)
         return false;

      // check the children that are promptable nodes
      int numChildren = getChildCount();
      // Children that are not promptable nodes are skipped; promptable children are searched with
      // their full recursive check, so one prompt anywhere below stops the search.
      for (int i = 0; i < numChildren; i++) {
         WebNode child = getChild(i);
         if (child instanceof com.ralrerix.web.objects.WebPromptableNode 
               && ((WebPromptableNode)child).containsPrompts()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Prompt instances that are defined for this node.
    */
   WebPromptInstancesImpl promptInstances;

} // class WebPromptableNodeImpl
