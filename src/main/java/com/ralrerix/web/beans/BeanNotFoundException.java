package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;

/**
 * Exception class thrown by the BeanFactory if an unrecognized bean name is passed to the
 * factory.
 */
public class BeanNotFoundException extends MSTRUncheckedException {
   
   /**
    * Constructor for BeanNotFoundException.
    * @param beanName The name of the bean that was not found.
    */
   public BeanNotFoundException(String beanName) {
      // The name is quoted in the message so empty or padded names stay visible.
      super("Unable to resolve bean name \""+beanName+"\" to a bean class.");
   }
}
