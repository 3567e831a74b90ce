package com.ralrerix.web.objects;

/**
 * Manages custom prompt styles grouped by prompt type and then by base style; the constants are
 * the prompt type names.
 */
public interface WebPromptCustomStyles {
	// just for the six basic prompt types
	public static final String CONSTANT_PROMPT = "Constant";
	public static final String OBJECT_PROMPT = "Object";
	public static final String ELEMENT_PROMPT = "Element";
	public static final String MQ_PROMPT = "Metric Qualification";
	public static final String AQ_PROMPT = "Attribute Qualification";
	public static final String HIERARCHICAL_PROMPT = "Hierarchical";

        
	//returns all custom styles
	public WebPromptCustomStyle[] getAllCustomStyles();

	//get custom styles based on prompt type
	public WebPromptCustomStyle[] getCustomStyles(String promptType);

	//get custom styles based on prompt type and base style
	public WebPromptCustomStyle[] getCustomStyles(String promptType, String baseStye);

	//get all base styles of a prompt type
	public String[] getBaseStyles(String promptType);

	//return the prompt types in which there are custom styles
	public String[] getPromptTypes();

	//add a custom style
	public void addCustomStyle(String promptType, String baseStyle, String name,String desc) 
	throws WebObjectsException ;

	//remove a custom style
	public void removeCustomStyle(String promptType,String baseStyle, String name) 
	throws WebObjectsException ;

}
