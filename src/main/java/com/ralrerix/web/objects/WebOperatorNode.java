package com.ralrerix.web.objects;

/**
 * The OperatorNode interface contains useful operator-specific functionality for operators that
 * need to be prompted.
 *
 */
public interface WebOperatorNode extends WebPromptableNode {

  /**
   * This method returns the type of function. Possible values are those returned by
   * EnumWebFunctionTypes. See AttributeQualification.getFunctionType(), MetricQualification
   * .getFunctionType(), and AttributeForm.getFunctionType() for more details on the possible
   * values.
   * @return int
   */
  public int getFunctionType();

  /**
   * This method returns the function. See
   * AttributeQualification.getFunction(), MetricQualification.getFunction(), and
   * AttributeForm.getFunction() for more details.
   * @return int
   */
  public int getFunction();

  /**
   * Sets the function of the qualification, QBE, or form object.
   * @param function int
   * @throws IllegalArgumentException
   */
  public void setFunction(int function) throws IllegalArgumentException;

  /**
   * @return String
   */
  public String getPropertyString();
  
}
