package com.ralrerix.web.beans;

import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A named block of markup content that serializes itself, and any child blocks, in JSON notation.
 */
public class ComponentBlock {
  private com.ralrerix.web.blocks.Block compBl;
  private ArrayList<ComponentBlock> childBlocks;
  private MarkupOutput content;
  private StringBuffer errorInfo;
  
  /**
   * Creates a new ComponentBlock object.
   * 
   * @param compName Specifies the Component Block's id.
   * @param content The markup content of this block.
   */
  public ComponentBlock(String compName, MarkupOutput content){
    compBl = BlockFactory.getInstance().newBlock();
    compBl.setOrCreateProperty("id", "String", compName);
    this.content = content;
  }

  public BlockProperty setOrCreateProperty(String propName, String propType, Object propValue){
    return compBl.setOrCreateProperty(propName, propType, propValue);
  }
  
  /**
   * Returns the child blocks
   * 
   * @return List of the child blocks of this block.
   */
  public List<ComponentBlock> getChildBlocks() {
    return childBlocks;
  }
  
  
  public MarkupOutput getContent(){
    return this.content;
  }
  
  public void addChildBlock(ComponentBlock bl){
    if(childBlocks == null)
      childBlocks = new ArrayList<ComponentBlock>();
    childBlocks.add(bl);
  }
  
  public boolean hasChildBlocks(){
    return (childBlocks != null && childBlocks.size() > 0);
  }
  
  /**
   * Writes the properties as a JSON object, then either nested child blocks or the escaped
   * content, never both, and ends with "}," so siblings can be joined.
   */
  public void serializeInto(MarkupOutput out, com.ralrerix.web.blocks.BlockContext ctx){
    // Error text is copied into the block just before output, so errors added earlier all appear.
    if(errorInfo != null)
      compBl.setOrCreateProperty("errorInfo", "String", errorInfo.toString());

    //serialize the properties into Json notation
    out.append(((com.ralrerix.web.blocks.renderers.JsonRenderer) ctx.getRenderer()).buildJsonGeneratorTree(compBl, ctx).toStringStart());
    //set children components rendered properly...
    if(hasChildBlocks()){
      out.append(", 'components':[");
      for(int i=0; i<childBlocks.size(); i++){
        childBlocks.get(i).serializeInto(out, ctx);
      }
      // The trailing "{}" closes the array after the last child's comma.
      out.append("{}]");
    }
    else{
      //append content
      out.append(",'content':'");
      out.append(content, true);
      out.append("'");
    }
    out.append("},");
  }
  
  public void setErrorInfo(StringBuffer errorInfo){
    this.errorInfo = errorInfo;
  }
  
  /**
   * Messages are appended with no separator between them.
   */
  public void addErrorInfo(String error){
    if(errorInfo == null)
      errorInfo = new StringBuffer(error);
    else
      errorInfo.append(error);
  }
}
