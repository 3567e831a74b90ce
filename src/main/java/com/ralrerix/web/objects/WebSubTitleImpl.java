package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.List;

/**
 * A single cell or group of cells in a grid title, possibly holding nested subtitles. It is
 * identified by its target when it has one and by its name when it does not.
 */
class WebSubTitleImpl extends WebTitleUnitImpl implements WebSubTitle {

	private String name;
	private WebObjectInfo target;
	private WebSubTitles children;
	private List container;
	/**
	 * A value of -1 means no "cwd" attribute was read while parsing.
	 */
	private int columnWidth = -1;
	private int span;
	private int spanIndex;
	private int bfi = -1;
	/**
	 * A reference to the parent subtitle is needed if a target subtitle is
	 * getting a displayname. The displayname may depend on it's parent's info.
	 * Can be null for top level subtitles.
	 */
	private WebTitleUnit parent;

	protected WebSubTitleImpl(WebReportGridFactory fact, WebTitleUnit parent) {
		super(fact);
		this.children = fact.createGridSubTitles();
		this.parent = parent;
	}

	/**
	 * Amount of cells this subtitle spans.
	 */
	public int getSpan() {
		return span;
	}

	/**
	 * Name of this subtitle. If the subtitle is an attribute element, this
	 * represents the attribute element's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Target of this subtitle.
	 */
	public WebObjectInfo getTarget() throws WebObjectsException {
		return this.target;
	}

	/**
	 * Subtitles of this subtitle.
	 */
	public WebSubTitles getSubTitles() {
		return this.children;
	}

	// most of these are package-only
	int getSpanIndex() {
		return this.spanIndex;
	}

	void setSpan(int span) {
		this.span = span;
	}

	void setSpanIndex(int spanIndex) {
		this.spanIndex = spanIndex;
	}

	void setName(String name) {
		this.name = name;
	}

	void setTarget(WebObjectInfo val) {
		this.target = val;
	}

	void setContainer(List container) {
		this.container = container;
	}

	/**
	 * Returns a 1-based position, so the first entry of the container gives 1. Lookup uses equals,
	 * so an equal but distinct subtitle earlier in the list wins.
	 */
	public int getIndex() throws MSTRUncheckedException {
		if (container == null)
			throw new MSTRUncheckedException("Container for subtitle " + this
					+ " has not been set");

		for (int i = 0; i < container.size(); i++)
			if (equals((WebSubTitle) container.get(i)))
				return i + 1;

		throw new MSTRUncheckedException("Could not locate subtitle " + this
				+ " in container " + container);
	}

	void setColumnWidth(int v) {
		columnWidth = v;
	}

	int getColumnWidth() {
		return columnWidth;
	}

	public String toString() {
		return "[name='" + name + "' span=" + getSpan() + " target=" + target
				+ " spanIndex=" + spanIndex + " bfi=" + bfi
				+ ( children.isEmpty() ? "" : " " + children.toString() ) + "]";
	}

	// Children are not compared.
	public boolean equals( Object o ) {
		if ( o instanceof WebSubTitleImpl ) {
			WebSubTitleImpl sti = (WebSubTitleImpl) o;

			try {
				if ( getTarget() != null && sti.getTarget() != null ) {
					return getTarget().getID().equals( sti.getTarget().getID() );
				} else if ( getTarget() == null && sti.getTarget() == null ) {
					if ( getName() != null ) {
						return getName().equals( sti.getName() );
					} else {
						return this == o;
					}
				} else {
					return false;
				}
			} catch ( WebObjectsException ex ) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * This stays consistent with equals by hashing the target ID, falling back to the name. It
	 * throws NullPointerException when both the target and the name are null.
	 */
	public int hashCode() {
		String hashcodeStr = "";
		try {
			hashcodeStr = getTarget() != null ? getTarget().getID() : getName();
		} catch ( WebObjectsException ex ) {
			// nothing to do here, just hash the name.
			hashcodeStr = getName();
		}
		return hashcodeStr.hashCode();
	}

	public WebTitleUnit getParent() {
		return parent;
	}

	public String getDisplayName() {

		/*
		 * For targets of type 21 whose parent has a target, the display name
		 * is the parent's display name followed by this subtitle's name.
		 */
		try {
			// For type 21 the display name is built recursively, e.g. parent "Region" plus name
			// "East" gives "Region East". A lookup failure falls through to the plain name.
			if ( target != null && target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm ){
				if ( parent == null || parent.getTarget() == null) {
					return getName();
				}

				return parent.getDisplayName() + " " + getName();
			}
		} catch (WebObjectsException e) {
		}

		return getName();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTitleUnit#getAxisType()
	 */
	public int getAxisType() {
		// Top-level subtitles have no parent and report axis 0.
		if (getParent() != null) {
			return getParent().getAxisType();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTitleUnit#isCurrentSelectorElement()
	 */
	public boolean isCurrentSelectorElement() {
		if (getParent() != null) {
			return getParent().isCurrentSelectorElement();
		}
		return false;
	}
	
	
	/**
	 * @param bfi the bfi to set
	 */
	void setBaseFormID(int bfi) {
		this.bfi = bfi;
	}

	/**
	 * @return the bfi
	 */
	public int getBaseFormID() {
		return bfi;
	}


}
