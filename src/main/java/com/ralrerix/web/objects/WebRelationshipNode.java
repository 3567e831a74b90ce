package com.ralrerix.web.objects;

/**This interface is implemented by classes that represent expression node types that allow the relationship to be specified.
 * These are the methods available on {@link WebRelationshipNode}.  It inherits all the methods of {@link WebPromptableNode}.
 * @see WebRelationship
 */
public interface WebRelationshipNode extends WebPromptableNode
{
  

  /** This method indicates if the sub-expression should remain applied when the guide is modified.
   * @return  True if enable the sub-expression to remain applied, and false otherwise.
   */
  public boolean getApplySubExpression();


  /** This method indicates if the sub-expression should remain applied when the guide is modified.
   * @param applySubExpression (boolean) &emsp;<br>
   * If true, the sub-expression will remain applied when the guide is modified, and false otherwise.
   */
  public void setApplySubExpression(boolean applySubExpression);

  

  /** Indicates if the schema is created using meta data or the data server.
   * @return  True if the schema is created using meta data and false if it's created using a data server.
   */
  public boolean getUseSchema();


  /** Indicates if the schema is created using meta data or the data server.
   * @param useSchema (boolean) &emsp;<br>
   * If true, the schema will be created using meta data, and false if it will be created using a data server.
   */
  public void setUseSchema(boolean useSchema);

  

  /** This method retrieves the relationship associated with this expression node.
   * @return The relationship associated with this node.
   */
   public WebRelationship getRelationship();


  /** This method sets the relationship associated with this expression node.
   * @param relationship (WebRelationship) &emsp;<br>
   * The relationship to associate with this node.
   */
  public void setRelationship(WebRelationship relationship);  
}
