package com.ralrerix.web.objects;

/**
 * A class containing values related to the fields that belong to certain objects
 * mapped from <code>RSDSchedule</code>.
 */
final class ScheduleFields {

  /** Indicates item is not part of the instance definition */
  final static int FIELD_TRIGGER                = 1 << 0;  
  
  /** Indicates exec flags are not populated for this object */
  final static int FIELD_EXECUTION_FLAGS        = 1 << 1; 
  
  /** Indicates message ID is not populated for this object */
  final static int FIELD_MESSAGE_ID             = 1 << 2;  
  
  /** Indicates reuse state is not populated for this object */
  final static int FIELD_REUSE_MESSAGE          = 1 << 3;
  
  /** Indicates prompt answer is not populated for this object */  
  final static int FIELD_PROMPT_ANSWER          = 1 << 4;
  
  /** Indicates all additional information for this object must be populated */
  final static int FIELD_ALL_CONTENT_DETAILS    = 
    FIELD_EXECUTION_FLAGS | FIELD_MESSAGE_ID | FIELD_REUSE_MESSAGE | FIELD_PROMPT_ANSWER;
  
  /** Indicates view settings flags are not populated for this object */
  final static int FIELD_VIEW_SETTINGS          = 1 << 5;
  
  /** Indicates view mode flags are not populated for this object */
  final static int FIELD_VIEW_MODE              = 1 << 6;
  
  /** Indicates cache schedule property on document instance */
  final static int FIELD_CACHE_SCHEDULE_PROPERTY            = 1 << 7;  
}
