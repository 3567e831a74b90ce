/*
 * Prompt answer bean codes in the 4108000 range, added to the inherited editable object codes. The
 * load and rename events share 4108001 and 4108002 with the id and subtype arguments.
 */
package com.ralrerix.web.beans;

/**
 *
 * Define events processed by the Prompt Answer bean
 * @exclude
 */
public interface EnumPromptAnswerBeanEvents extends EnumEditableObjectBeanEvents
{

    static final int PROMPT_ANSWER_BEAN_EVENT_LOAD_ANSWER = 4108001;
    static final int PROMPT_ANSWER_BEAN_EVENT_RENAME = 4108002;

    static final int PROMPT_ANSWER_BEAN_ARGUMENT_ANSWER_ID = 4108001;
    static final int PROMPT_ANSWER_BEAN_ARGUMENT_ANSWER_SUBTYPE = 4108002;
    static final int PROMPT_ANSWER_BEAN_ARGUMENT_NEW_NAME= 4108003;

}
