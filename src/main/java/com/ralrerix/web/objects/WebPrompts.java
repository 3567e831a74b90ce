package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * This interface represents a collection of WebPrompt objects.
 *
 * @see WebPrompt
 */
public interface WebPrompts {

   /** Returns the prompt at the requested index.
    * @param index Index in the collection to get the prompt from.
    * @return Prompt located at the requested index.
    * @exception IndexOutOfBoundsException If the index is out of range (index < 0 || index >= size()).
    */
   public WebPrompt get(int index)
      throws IndexOutOfBoundsException;

   /** Returns the number of the elements in the collection. Zero will be returned if there are no prompts in the collection.
    * @return Int containing the number of children in the collection.
    */
   public int size();

   /** Returns true if there are no objects in the collection and returns false if there are one or more objects in the collection.
    * @return Boolean indicating whether the collection is empty.
    */
   public boolean isEmpty();

   /** Returns an enumeration of the prompts in this collection.
    * @return Enumeration of the objects in this collection.
    */
   public Enumeration elements();

   /** Finds the given prompt based on the specified promptInstanceId.
    * @param promptInstanceId The ID to use to look for the prompt.
    * @return The requested prompt.
    */
   public WebPrompt findPromptByPIN(final int promptInstanceId);

   /** Checks that required prompts have answers. */
   public void validate() throws WebObjectsException;

   /** Returns the answers of this collection expressed as an XML string.
    * @return Xml representation of the answers.
    */
   public String getAnswerXML();
   
   /**
    * Same answer XML as getAnswerXML(), with a flag choosing whether prompt hot content is kept.
    */
   public String getAnswerXML(boolean keepPromptHotContent);

   /** Loads the answers of this collection from the given XML string.
    * @param xml Answers XML to populate with.
    */
   public void loadAnswers(String xml)
      throws WebObjectsException;

   /** Returns the answers of this collection expressed as a short XML string.
    * @return Xml representation of the answers.
    */
   public String getShortAnswerXML();
   
   /**
    * Same short answer XML as getShortAnswerXML(), with a flag choosing whether prompt hot content
    * is kept.
    */
   public String getShortAnswerXML(boolean keepPromptHotContent);

   /** Imports the prompt answers from the input answer string.
    * @param answer The answer string.
    */
   public void populateAnswers(String answer)
      throws WebObjectsException;

   /** Returns this collection expressed in XML. */
   public String getXML();
   
   /**
    * Same XML as getXML(), with a flag choosing whether prompt hot content is kept.
    */
   public String getXML(boolean keepPromptHotContent);

   /** Marks all prompts in the collection as canceled. */
   public void setCanceled();

   /** Marks all prompts in the collection as closed or not closed.
    * @param closeValue True when the prompts are to be considered closed.
    */
   public void setClosed(boolean closeValue);

   /** Asks the prompts in this collection to be answered.
    */
   public void answerPrompts()
      throws WebObjectsException;

   /** Asks the prompts in this collection to be answered, using the given prompt instance ID.
    */
   public void answerPrompts(int promptInstID)
      throws WebObjectsException;

   /**
    * Returns the prompt in the collection that matches the input prompt name.
    *
    * @param promptName the name of the prompt.
    */
   public WebPrompt get(String promptName) throws IllegalArgumentException;

   /** Returns the answer XML of this collection.
    */
   public String getAnswerXML(boolean anEnd, boolean answerToXT, boolean unAnswered);


   /**
    * This method returns the prompt with a WebPrompt.getID() matching the specified ID.
    * @return The prompt matching that ID or null if no matching ID is found.
    */
   public WebPrompt getById(String promptId);

   /**
    * Answers the prompts in the collection using the information contained in the source URL.
    *
    * @param sourceURL This parameter is a URL that contains answer values to the prompts
    *    contained in the collection.
    * @exception WebObjectsException The method throws a WebObjectsException if thrown by the
    *     prompt answering.
    */
   public void answerFromLink(String sourceURL)
      throws WebObjectsException;

   /**
    * Answers the prompts in the collection using the information contained in a link.
    */
   public void answerFromLink(String listenerClassName, String sourceURL)
      throws WebObjectsException;

   /**
    * Use this method to populate the prompts object from the input string mPromptString.
    *
    * @param mPromptString is the string in XML format that represents the prompts collection
    *    to be populated, for example as returned by getXML().
    * @exception WebObjectsException This exception is thrown if the input string is not valid.
    */
   public void populate(String mPromptString)
      throws WebObjectsException;

   /** Return this object expressed as a short XML string.
    */
   public String getShortXML();

   /** Initializes this collection from report XML.
    * @param xml Report XML to populate from.
    */
   public void populateFromReport( String xml )
      throws WebObjectsException;
}
