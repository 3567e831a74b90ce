package com.ralrerix.web.objects;

/**
 * An expression node that refers to a field shortcut of a document, identified by a node key and
 * a field key.
 */
public interface WebFieldShortcutNode extends WebNode {

	void setNodeKey(String nodeKey);

	String getNodeKey();

	void setFieldKey(String fieldKey);

	String getFieldKey();

	void setName(String name);

	String getName();

	void setFieldType(int fieldType);

	int getFieldType();
}
