/*
 * Names the element and attribute strings matched when reading the event configuration document,
 * where handler elements hold event elements and event elements hold argument elements, each with
 * attributes for names, ids, types and flags. Several constants share one string, such as "name"
 * for handler, event and argument names, and "enum" for three enumerator attributes, so the
 * element being read decides which meaning applies.
 */
package com.ralrerix.web.beans;

  /**
   Defines the XML tags and attributes used in the configuration file,
   mdBeanEvents.xml.
   */
  public interface WebEventTags {

    public String     TAG_EVENT_HANDLERS = "eventHandlers";
    public String     TAG_EVENT_HANDLER = "eventHandler";
    public String     TAG_EVENTS = "events";
    public String     TAG_EVENT = "event";
    public String     TAG_ARGUMENTS = "arguments";
    public String     TAG_ARGUMENT = "argument";

    public String     ATT_EVENT_HANDLER_NAME = "name";
    public String     ATT_EVENT_NAME = "name";
    public String     ATT_EVENT_TARGET = "targetWindow";
    public String     ATT_EVENT_ID = "id";
    public String     ATT_ARGUMENT_NAME = "name";
    public String     ATT_ARGUMENT_ID = "id";
    public String     ATT_ARGUMENT_INDEX = "index";
    public String     ATT_ARGUMENT_VALUE = "value";
    public String     ATT_ARGUMENT_REQUIRED = "required";
    public String     ATT_ARGUMENT_TYPE = "type";
    public String     ATT_ARGUMENT_VALIDATOR = "validator";
    public String     ATT_EVENT_HANDLER_TYPE = "type";
    public String     ATT_EVENT_ENUMERATOR = "enum";
    public String     ATT_EVENT_HANDLER_ENUMERATOR = "enum";
    public String     ATT_ARGUMENT_ENUMERATOR = "enum";
    public String     ATT_EVENT_DEPRECATED = "deprecated";

  }
