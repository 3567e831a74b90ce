/*
 * Gives the three graph owner kinds as fixed instances with integer codes for flat state;
 * mapFromInt is the inverse of mapToInt and rejects any other integer with
 * IllegalArgumentException.
 */
package com.ralrerix.web.beans;

final class GraphViewType {

	final static GraphViewType REPORT_GRAPH = new GraphViewType(1);
	final static GraphViewType UNKNOWN = new GraphViewType(-1);
	final static GraphViewType RW_GRAPH = new GraphViewType(2);
	private int type;

	private GraphViewType(int type) {
		this.type = type;
	}

	int mapToInt() {
		return type;
	}

	static GraphViewType mapFromInt(int type) {
		switch (type) {
		case -1:
			return UNKNOWN;
		case 1:
			return REPORT_GRAPH;
		case 2:
			return RW_GRAPH;
		default:
			throw new IllegalArgumentException(
					"Invalid View Type passed to the Graph Bean");
		}
	}
}
