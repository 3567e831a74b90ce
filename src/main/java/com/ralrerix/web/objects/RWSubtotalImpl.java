package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWSubtotal;

/**
 * A subtotal of a document: its type and name.
 */
class RWSubtotalImpl implements RWSubtotal {

	private final int type;
	private final String name;

	RWSubtotalImpl(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return "{t=" + type + ",n=" + name + "}";
	}
}
