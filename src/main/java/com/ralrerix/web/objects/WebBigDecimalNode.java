package com.ralrerix.web.objects;

/**
 * Nodes of type big decimal can store independent values.
 */
public interface WebBigDecimalNode extends WebValueNode
{
}
