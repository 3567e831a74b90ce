package com.ralrerix.web.objects;

//customstyle impl
public class WebPromptCustomStyleImpl implements WebPromptCustomStyle {
	
	//base style name
	private String baseStyle = "";
	//description
	private String description = "";
	//name
	private String name = "";
	//prompt type
	private String promptType = "";

	//construct a custom style, which contains style name, description, base style name and its prompttype
	public WebPromptCustomStyleImpl(String name, String desc, String baseStyle, String type) {
		// Holds the values exactly as given; null arguments replace the "" defaults.
		super();
		this.name = name;
		this.description = desc;
		this.baseStyle = baseStyle;
		this.promptType = type;
	}

	//get base stye name
	public String getBaseStyleName() {
		return baseStyle;
	}

	//get description
	public String getDescription() {
		return description;
	}

	//get name
	public String getName() {
		return name;
	}

	//get ptype
	public String getPromptType() {
		return promptType;
	}

}
