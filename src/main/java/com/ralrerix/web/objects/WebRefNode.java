package com.ralrerix.web.objects;

/**
 * The WebRefNode interface represents a metric that references another metric. The referenced metric can be any metric on an analysis for example another Web Level metric, Custom Group, or Consolidation metric.
 *
 * @see WebShortcutNode
 */
public interface WebRefNode extends WebShortcutNode
{
	
}
