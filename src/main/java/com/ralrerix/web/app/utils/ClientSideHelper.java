/*
 * Collects the JavaScript classes a server-side component needs, plus a JsonGenerator of its
 * "bone" properties, and turns them into page markup. Each generate method first emits a script
 * include per recorded class/file pair and then an inline snippet that registers, updates or
 * extends the bone for a bean ID on the client. Callers fill the properties through
 * getBonePropertiesGenerator and add dependencies before calling a generate method, because both
 * are read at generation time. Inline snippets go to the current page's resource manager when that
 * page has resource management enabled; otherwise they are rendered directly as a script tag into
 * the output.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;

public class ClientSideHelper {
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.ClientSideHelper";

	private JsonGenerator properties = new JsonGenerator();
	/**
	 * Keyed by JS class name with the implementing file as value; the generate methods and
	 * getLoadCondition all walk these keys.
	 */
	private HashList<String, String> scripts = new HashList<String, String>();
	
	private AppContext appContext = null;

	public ClientSideHelper(AppContext appContext) {
		this.appContext = appContext;
	}
	
	public void addScriptDependency(String fileName, String className) {
			scripts.put(className, fileName);
	}

	public void addScriptDependency(String jsClassName) {
		// When the class has no file mapping, only a SEVERE log entry is written and no dependency
		// is recorded.
		String fileName = JavaScriptDependencyAnalyzer.getFileImplementingClass(jsClassName);
		if (fileName != null)
			scripts.put(jsClassName, fileName);
		else {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "addScriptDependency", "Could not find the mapping for the JS Class '" + jsClassName + "' in jsClassInfo.properties.");
		}
	}

	public void addInterScriptFileDependency(String fromScript, String toDepScript) {
		// Ordering between script files only matters to the resource manager, so without one this
		// call does nothing.
		if (usePageResourceManagerForScripts(appContext)) {
			appContext.getCurrentPage().getResourceManager().addInterScriptFileDependency(fromScript, toDepScript);
		}
	}

	public void addInterScriptClassDependency(String fromClass, String toDepClass) {
		addInterScriptFileDependency(JavaScriptDependencyAnalyzer.getFileImplementingClass(fromClass),
									JavaScriptDependencyAnalyzer.getFileImplementingClass(toDepClass));
	}
	
	public JsonGenerator getBonePropertiesGenerator() {
		return properties;
	}

	public void generateRegisterBoneJS(MarkupOutput out, String beanID) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "generateRegisterBoneJS", new Object[]{out, beanID});
		
		// Script includes are written before the inline snippet, so the classes named in the load
		// condition are requested ahead of the code that checks them.
		for (String className : scripts.keys()) {
			String fileName = scripts.get(className);
			HTMLHelper.generateDynamicScript(out, appContext, fileName, className);
		}

		StringBuilder jsCode = new StringBuilder();
		// The typeof guard makes the snippet do nothing on a page where the ralrerix global is not
		// defined.
		jsCode.append("if (typeof(ralrerix) != 'undefined') {");
		jsCode.append("ralrerix.bonesToRegister.push( {id : \"").append(beanID).append("\",");
		jsCode.append(" loadCondition : \"").append(getLoadCondition()).append("\", ");
		jsCode.append(" properties : ");

		properties.serializeInto(jsCode);

		jsCode.append(" } );");
		jsCode.append("}\n");

		addInlineScript(out, appContext, jsCode);

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASS_NAME, "generateRegisterBoneJS");
	}
	
	public void generateUpdateBoneJS(MarkupOutput out, String beanID) {
		
		for (String className : scripts.keys()) {
			String fileName = scripts.get(className);
			HTMLHelper.generateDynamicScript(out, appContext, fileName, className);
		}
		
		StringBuilder jsCode = new StringBuilder();
		jsCode.append("if (typeof(ralrerix) != 'undefined') {");
		jsCode.append("ralrerix.updateBone( {id : \"").append(beanID).append("\",");
		jsCode.append(" loadCondition : \"").append(getLoadCondition()).append("\", ");
		jsCode.append(" properties : ");

		properties.serializeInto(jsCode);

		jsCode.append(" } );");
		jsCode.append("}\n");

		// The hidden spacer is written only when the script is rendered inline; with the resource
		// manager the script leaves the markup entirely.
		if (!usePageResourceManagerForScripts(appContext))
			// hidden spacer emitted ahead of the inline script
			out.append("<span style=\"display:none;\">&nbsp;</span>");

		addInlineScript(out, appContext, jsCode);
	}

	public void generateAppendToBoneJS(MarkupOutput out, String beanID) {
		// Passes includeSpacer as false, which lets the spacer be written when scripts are inline.
		generateAppendToBoneJS(out, beanID, false);
	}
	
	public void generateAppendToBoneJS(MarkupOutput out, String beanID, boolean includeSpacer) {
		StringBuilder jsCode = new StringBuilder();
		// Properties are serialized into a separate buffer so they can be encoded before being
		// placed inside the double-quoted string given to loadInit, for example
		// loadInit("ralrerix.bone('b1')", "ralrerix.bone('b1').absorbObject(<encoded>, true);").
		StringBuilder buffer = new StringBuilder();
		jsCode.append("if (typeof(ralrerix) != 'undefined') ").append("loadInit("
			).append("\"ralrerix.bone('").append(beanID).append("')\", "
			).append("\"ralrerix.bone('").append(beanID).append("').absorbObject(");
		
		properties.serializeInto(buffer);
		jsCode.append(JavaScriptHelper.encodeJSCode(buffer.toString()));
		jsCode.append(", true);\");\n");

		// The spacer is written only when the page has no active resource manager and
		// includeSpacer is false. No script includes are emitted on this path.
		if (!usePageResourceManagerForScripts(appContext) && !includeSpacer)
			// hidden spacer emitted ahead of the inline script
			out.append("<span style=\"display:none;\">&nbsp;</span>");

		addInlineScript(out, appContext, jsCode);
	}

	public static void addInlineScript(MarkupOutput out, AppContext appContext, StringBuilder jsCode) {
		if (usePageResourceManagerForScripts(appContext)) {
			appContext.getCurrentPage().getResourceManager().addScript(jsCode);
		} else {
			Tag scriptTag = TagsFactory.getInstance().newScriptTag();
			scriptTag.addTextChild(jsCode.toString());
			scriptTag.render(out);
		}
	}


	public static boolean usePageResourceManagerForScripts(AppContext appContext) {
		
		if (appContext != null) {
			PageComponent pageComponent = appContext.getCurrentPage();
			if (pageComponent != null) {
				// All four checks must pass: a context, a current page, MODE_ENABLED, and a
				// non-null resource manager. Any null or any other mode falls back to inline
				// rendering.
				if (pageComponent.getResourceManagerMode() == EnumPageResourceManagerModes.MODE_ENABLED) {
					if (pageComponent.getResourceManager() != null)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins the dependency class names with " && ". For keys A and B the result is "(A && B)", for
	 * A alone it is "A", and with no dependencies it is "true".
	 */
	private String getLoadCondition() {
		String operator = "";

		StringBuilder loadCondition = new StringBuilder();
		for (String className : scripts.keys()) {
			loadCondition.append(operator + className);
			operator = " && ";
		}
		if (loadCondition.length() > 0) {
			if (scripts.size() > 1)
				return "(" + loadCondition.toString() + ")";
			else
				return loadCondition.toString();
		} else
			return "true";
	}
}
