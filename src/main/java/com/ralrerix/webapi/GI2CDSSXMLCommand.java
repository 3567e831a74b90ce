/*
 * Subclass of CDSSXMLCommand in which every override only calls the superclass method with the
 * same arguments, so it behaves like the base command. Callers follow the order Fencing.GetFencing
 * uses: OpenCommand, then the tag, session ID and attributes, closing the node, CloseCommand, and
 * finally Execute. After Execute, the result code is read from the given CDSSMsg.
 */
package com.ralrerix.webapi;

public class GI2CDSSXMLCommand extends CDSSXMLCommand {

  @Override
  public void OpenCommand() {
    super.OpenCommand();
  }

  @Override
  public void CloseCommand() {
    super.CloseCommand();
  }

  @Override
  public void CloseNode( String p_strNodeTag ) {
    super.CloseNode(p_strNodeTag);
  }

  @Override
  public void Execute( String sessionID, CDSSMsg msg, int dwStatus ) throws MSTRWebAPIException {
    super.Execute(sessionID, msg, dwStatus);
  }

  @Override
  public void OpenTag( String p_strTag ) {
    super.OpenTag(p_strTag);
  }

  @Override
  public void SessionID( String p_strValue ) {
    super.SessionID(p_strValue);
  }

  @Override
  public void Attribute( String p_strAttrName, int p_lAttrValue ) {
    super.Attribute(p_strAttrName, p_lAttrValue);
  }

  @Override
  public void Attribute( String p_strAttrName, String p_strAttrValue, boolean p_bEntities ) {
    super.Attribute(p_strAttrName, p_strAttrValue, p_bEntities);
  }

  @Override
  public void CloseTag() {
    super.CloseTag();
  }

  @Override
  public void Node( String p_strNameTag ) {
    super.Node(p_strNameTag);
  }
}
