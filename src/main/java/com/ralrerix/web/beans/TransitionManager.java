/*
 * Four hooks: mark a transition updated, stale or base, or revert to base.
 */
package com.ralrerix.web.beans;

interface TransitionManager
{
	void setTransitionUpdated();
	void setTransitionStale();	
	void setTransitionBase();
	void revertFromTransitionBase();
}
