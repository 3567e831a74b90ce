package com.ralrerix.web.objects;

import java.util.List;

/**
 * A fence read from the get_fence reply: <code>fence name="..."</code> with its nodes as
 * <code>nds/nd n="..."</code>, the form the glos reply uses for fence nodes. Changing the node list
 * marks the fence modified (through FencePropertyList).
 */
class WebFenceImpl implements WebFence {

	private String fenceName;

	private List<String> nodes;

	private boolean isNew;

	private boolean isModified;

	private boolean isDeleted;

	WebFenceImpl(String fenceName) {
		this.fenceName = fenceName;
		this.nodes = new FencePropertyList<String>(this);
	}

	public String getFenceName() {
		return fenceName;
	}

	/**
	 * Adds a node while the fence is read, leaving the fence unmodified.
	 */
	void addNodeInternal(String nodeName) {
		nodes.add(nodeName);
		isModified = false;
	}

	boolean getIsNew() {
		return isNew;
	}

	boolean getIsModified() {
		return isModified;
	}

	void setIsModified(boolean isModified) {
		this.isModified = isModified;
	}

	boolean getIsDeleted() {
		return isDeleted;
	}

	/**
	 * Opens a serverdef_manipulation with the given method (13 create, 14 update) and writes the
	 * fence's name and nodes; the caller closes the elements.
	 */
	void buildBody(WebXMLBuilder xb, int method) {
		xb.addChild("serverdef_manipulation");
		xb.addChild("serverdef_manipulation_method").addText(String.valueOf(method));
		xb.closeElement();
		xb.addChild("fence_name").addText(fenceName);
		xb.closeElement();
		xb.addChild("nds");
		for (int i = 0; i < nodes.size(); i++) {
			xb.addChild("nd").addAttribute("n", nodes.get(i));
			xb.closeElement();
		}
		xb.closeElement();
	}
}
