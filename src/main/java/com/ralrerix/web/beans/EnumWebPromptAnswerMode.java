package com.ralrerix.web.beans;

/**
 * UI properties for commands that can take prompt answers.
 * 
 * <p>
 *
 */
public interface EnumWebPromptAnswerMode 
{
    /**
     * If a command is executed with this answer mode, it will be executed without prompts, regardless of 
     * whether the report or document requires prompting.  
     * Use this answer mode with caution because executing a command without passing all the required prompt 
     * answers might cause errors due to unanswered prompts
     */
    int DO_NOT_PASS_PROMPT_ANSWERS = 0;

    /**
     * Answer mode in which every prompt takes its default answer.
     */
    int ALL_PROMPTS_USE_DEFAULT_ANSWER = 1;
    
    /**
     * Answer mode in which optional prompts get an empty answer. The values 1, 2 and 4 are
     * distinct bits, which leaves room to combine modes; 0 passes no prompt answers.
     */
    int OPTIONAL_PROMPTS_USE_EMPTY_ANSWER = 2;
    
    /**
     * Specifies that when the prompted object is in a prompt answer's sourceObjects list
     * (see {@link com.ralrerix.web.objects.WebPromptAnswer#getSourceObjects()}),
     * use the sourceObjects[n] promptAnswer rather than the promptAnswers[n]
     * promptAnswer.
     * @see com.ralrerix.web.objects.WebPromptAnswer
     */
    int USE_SOURCE_ANSWERS_FOR_PROMPT_IN_PROMP = 4;  
}
