package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.xml.XMLBuilder;

import java.util.List;

/**
 * A log destination written to a file (types 3 and 4, and those the server lists besides the debug
 * output and the system log), with its greatest size in "max_size" (-1 when the server gave none).
 * It keeps its collection's list of destinations to add or update.
 */
class FileLogDestinationImpl extends LogDestinationImpl {

	private int maxSize;
	private final List addUpdateList;

	FileLogDestinationImpl(String name, int type, int maxSize, boolean isExisting, List addUpdateList) {
		super(name, type, isExisting);
		this.maxSize = maxSize;
		this.addUpdateList = addUpdateList;
	}

	FileLogDestinationImpl(String name, int type, boolean isExisting, List addUpdateList) {
		this(name, type, -1, isExisting, addUpdateList);
	}

	void addDestinationSpecificAttributes(XMLBuilder b) {
		if (maxSize >= 0) {
			b.addAttribute("max_size", maxSize);
		}
	}
}
