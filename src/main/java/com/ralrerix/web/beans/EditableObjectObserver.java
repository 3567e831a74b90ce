package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;

//This interface provides a mechanism for objects that need to
//communicate between each other without affecting encapsulation.

interface EditableObjectObserver
{
	//This method, if implemented, will be called by the object that the
	//observer is monitoring, just after that object has executed its
	//save() method.
	public void afterSave() throws WebObjectsException;
}
