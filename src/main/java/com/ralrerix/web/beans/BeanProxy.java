package com.ralrerix.web.beans;

/**
 * To work properly with XMLSerializer, a JavaBean property needs to implement this interface or in other words,
 * it needs to return either a proxy object for the property object OR the property object itself. That's why this 
 * interface contains only one method - resolve() which return a proxy object when XMLSerializer is used to serialize
 * an object from the property object itself.
 */
public interface BeanProxy {
   /**
    * This method returns a proxy object for a JavaBean property and returns itself after it is resolved while
    * an object is deserialized using XMLSerializer.
    * 
    * @return the proxy object or the resolved property object.
    */
   Object resolve();
}
