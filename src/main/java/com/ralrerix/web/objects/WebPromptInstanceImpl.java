/*
 * Holds one prompt instance: a prompt definition, a pin, a plin and a dormant flag, owned by a
 * parent collection, and writes it as a "prompt_instance" XML element in several forms. Assigning
 * a non-null definition, in the constructor or the setter, links that definition back to this
 * instance; the setter first asks the parent to check the prompt type. Both main forms write pin
 * and the dormant flag and nest the definition, full or short, while the plain form writes only
 * plin and pin.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebPromptInstanceImpl implements WebPromptInstance {
	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebPromptInstanceImpl";

	WebPrompt promptDef;
	private boolean isDormant;
	private int pin;
	private int plin;
	private WebPromptInstancesImpl parent;
	boolean isAddedToMain;

	WebPromptInstanceImpl(WebPromptInstancesImpl parent) {
		this(parent, null);
	}

	WebPromptInstanceImpl(WebPromptInstancesImpl parent, WebPrompt promptDef) {
		this.parent = parent;
		this.promptDef = promptDef;
		// The cast assumes every non-null definition is a WebPromptImpl; any other implementation
		// fails with ClassCastException here and in the setter and builders.
		if (promptDef != null) {
			((WebPromptImpl) promptDef).setPromptInstance(this);
		}
		this.isDormant = false;
		this.pin = 0;
		this.plin = 0;
		this.isAddedToMain = false;
	}

	public WebPrompt getPromptDef() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "getPromptDef",
							"Property value", String.valueOf(promptDef));
		}
		return promptDef;
	}

	public boolean isDormant() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "isDormant",
					"Property value", String.valueOf(isDormant));
		}
		return isDormant;
	}

	public int getPin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "getPin",
					"Property value", String.valueOf(pin));
		}
		return pin;
	}

	public void setPromptDef(WebPrompt promptDef) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "setPromptDef",
					"Property value", String.valueOf(promptDef));
		}

		// The check runs before the assignment, so if it throws, promptDef keeps its old value.
		parent.checkPromptType(promptDef);

		this.promptDef = promptDef;
		if (promptDef != null) {
			((WebPromptImpl) promptDef).setPromptInstance(this);
		}
	}

	void setPin(int i) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "setPin",
					"Property value", String.valueOf(i));
		}
		this.pin = i;
	}

	void setDormant(boolean b) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPromptInstanceImpl", "setDormant",
					"Property value", String.valueOf(b));
		}
		this.isDormant = b;
	}

	void buildXMLBodyMain(WebXMLBuilder builder) {

		builder.addChild("prompt_instance");
		builder.addAttribute("pin", this.pin);
		builder.addBoolAttribute("ido", this.isDormant);

		// A null definition yields an element holding only the pin and ido attributes.
		if (promptDef != null) {
			((WebPromptImpl) this.promptDef).buildObjectNode(builder);
		}

		builder.closeElements("prompt_instance", true);

	}

	/**
	 * Delegates to the short form, so this output carries plin and pin but never the dormant flag
	 * or the definition.
	 */
	void buildXMLBody(WebXMLBuilder builder) {

		buildShortXMLBody(builder);

	}

	void buildShortXMLBody(WebXMLBuilder builder) {

		builder.addChild("prompt_instance");
		builder.addAttribute("plin", plin);
		builder.addAttribute("pin", this.pin);
		builder.closeElements("prompt_instance", true);

	}

	void buildShortXMLBodyMain(WebXMLBuilder builder) {

		builder.addChild("prompt_instance");
		builder.addAttribute("pin", this.pin);
		builder.addBoolAttribute("ido", this.isDormant);

		if (promptDef != null) {
			((WebPromptImpl) this.promptDef).buildShortObjectElt(builder);
		}

		builder.closeElements("prompt_instance", true);

	}

	/**
	 * plin starts at 0 and is changed only here; only the short non-main form writes it.
	 */
	void setPlin(int i) {
		this.plin = i;
	}

}
