package com.ralrerix.web.beans;

/** This class is responsible for the creation of WebComponent beans. */
public class WebComponentFactory {
  /**
   * Created eagerly when the class loads, so getInstance needs no locking.
   */
  private static WebComponentFactory factory = new WebComponentFactory();

  /**
   * @return The singleton WebComponentFactory instance.
   */
  public static WebComponentFactory getInstance() {
    return factory;
  }

  private WebComponentFactory() {}

  /**
   * Returns a new WebComponent object.
   * 
   * @return The new WebComponent object.
   */
  public WebComponent newWebComponent() {
    // Each call returns a new bare component with no output, a fixed XML status of 1, and a type
    // of -10.
    return new AbstractWebComponent() {

      @Override
      public MarkupOutput generateOutput() {
        return null;
      }

      @Override
      public int getXMLStatus() {
        return 1;
      }

      @Override
      public int getType() {
        return -10;
      }

      @Override
      protected WebEventHandler newDefaultEventHandler() {
        // Components created here handle events with a generic handler.
        return new GenericEventHandler();
      }

    };
  }
}
