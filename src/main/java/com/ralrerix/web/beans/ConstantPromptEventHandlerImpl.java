/*
 * Handles request events for constant-value prompts: processRequest initializes from the request
 * keys, then sends answer and cancel events to local handlers and all other events to the parent.
 * Setting an answer reads the new value from the request, falls back to the saved answer when the
 * new value is empty, normalizes numeric input, marks the bean as changed, validates and saves.
 * The prompt bean and its WebConstantPrompt are cached in fields by initUsingKeys, which must run
 * before the answer helpers use them.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebConstantPromptAnswer;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;
import com.ralrerix.web.objects.WebTimePrompt;
import com.ralrerix.webapi.EnumDSSXMLDataType;

class ConstantPromptEventHandlerImpl extends AbstractPromptEventHandlerImpl {
   private ConstantPromptBean _constantPromptBean;

   private WebConstantPrompt _wcp;

   public ConstantPromptEventHandlerImpl() {
      super();
      setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_CONSTANT_PROMPT);
   }

   public Class getSupportedWebComponentType() {
      return ConstantPromptBean.class;
   }

   /**
    * Fills _constantPromptBean and _wcp from the component bound to these keys; the handler
    * methods below depend on both.
    */
   protected void initUsingKeys(RequestKeys keys) {
      super.initUsingKeys(keys);
      _constantPromptBean = (ConstantPromptBean) getWebComponent();
      _wcp = (WebConstantPrompt) _constantPromptBean.getWebPrompt();
   }

   public boolean processRequest(RequestKeys keys) throws WebException {
      boolean ret = false;
      
      initUsingKeys(keys);

      // When the request resolved no event, nothing is handled and false is returned.
      if (_event == null) {
         return false;
      }
      
      switch (_event.getID()) {
      case PROMPT_EVENT_ANSWER_PROMPT:
         ret = handleSetAnswer();
         break;
      case PROMPT_EVENT_CANCEL_PROMPT:
         ret = handleCancelPrompt();
         break;
         
      default:
         ret = super.processRequest(_keys);
      }

      return ret;
   }
   
   private boolean hasBigDecimalSign(String answer){
      // Example: "#12.5#" is true, while a lone "#" is false because the length check requires
      // more than one character.
      return answer.length() > 1 && answer.startsWith("#") && answer.endsWith("#");
   }
   
   // Data types whose answers are trimmed before being set.
   private boolean isNumberType(int dataType){
      if (dataType == EnumDSSXMLDataType.DssXmlDataTypeReal
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeDecimal
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeDouble
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeFloat
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeInteger
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeLong
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeShort
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal) {
         return true;
      }
      
      return false;
   }
   
   /**
    * For character types, only null or zero length counts as empty, so "  " is accepted as an
    * answer; other types are judged by StringUtils.isEmpty.
    */
   private boolean isEmptyAnswer(String answer){
      int dataType = _wcp.getDataType();
      
      if (dataType == EnumDSSXMLDataType.DssXmlDataTypeChar
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeLongVarChar
            || dataType == EnumDSSXMLDataType.DssXmlDataTypeVarChar) {
         
         return answer == null || answer.length() == 0;
      } else {
         return StringUtils.isEmpty(answer);
      }
   }

   private boolean handleSetAnswer() throws WebException {
      String newAnswer = getValueFromRequest(PROMPT_EVENT_ARGUMENT_ANSWER,_position);
      WebConstantPromptAnswer savedAnswer = (WebConstantPromptAnswer) getAnswerByID();
      
      String currentAnswer = null;
      
      // For a date prompt whose current answer is dynamic, no prior value is captured, so a failed
      // validation leaves the new value in place.
      if(!(_wcp.getDataType()==EnumDSSXMLDataType.DssXmlDataTypeDate && 
            (((WebTimePrompt) _wcp).getAnswerAsTime().isDynamicDate()))){
         currentAnswer = _wcp.getAnswer();
      }
      
      // If the new answer is empty and nothing is saved, checkClearAnswer handles it; a non-empty
      // answer is formatted and set; an empty answer with a saved one restores it, for example a
      // new "" with saved "5" gives "5".
      if (isEmptyAnswer(newAnswer) && savedAnswer == null) {
         checkClearAnswer(newAnswer);
      } else if (!isEmptyAnswer(newAnswer)){
         newAnswer = getFormattedAnswer(newAnswer);
         _wcp.setAnswer(newAnswer);
      } else {
         _wcp.setAnswer(savedAnswer.getAnswer());
      }
      
      // The bean is marked changed even if the validation below fails.
      _constantPromptBean.setAnswerChanged(true);
      
      try {
         _wcp.validate();
      } catch (WebObjectsException woe) {
         // On failure, the prior answer is restored where one was captured, and the error is kept
         // on the bean as validation info instead of being thrown.
         if(currentAnswer != null){
           _wcp.setAnswer(currentAnswer);
         }
         
         _constantPromptBean.setValidationInfo(new WebBeanErrorImpl(woe));
      }

      // The answer is saved whatever the outcome of validation.
      savePromptAnswer();

      return true;
   }
   
   WebPrompt getWebPrompt(){
      if(_wcp == null)
         _wcp = (WebConstantPrompt)_constantPromptBean.getWebPrompt();

      return _wcp;
   }

   protected void setSavedPromptAnswer(WebPromptAnswer promptAnswer) throws WebObjectsException {
      WebConstantPromptAnswer constantAnswer = (WebConstantPromptAnswer) promptAnswer;
      constantAnswer.setAnswer(_wcp.getAnswer());
   }

   boolean clearPromptAnswer() {
      // Clearing sets an empty string and always reports success.
      _wcp.setAnswer("");
      return true;
   }
   
   /**
    * For BigDecimal, " #1.5# " trims to "#1.5#" and then drops the signs to "1.5"; other numeric
    * types are only trimmed, and non-numeric answers keep their whitespace.
    */
   private String getFormattedAnswer(String newAnswer){
      String resAnswer;
      resAnswer = newAnswer;
      
      if (_wcp.getDataType() == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal) {
         resAnswer = newAnswer.trim();
         if (hasBigDecimalSign(resAnswer)) {
            resAnswer = resAnswer.substring(1, resAnswer.length() - 1);
         }
      } else if (isNumberType(_wcp.getDataType())) {
         resAnswer = newAnswer.trim();
      }
      return resAnswer;
   }
}
