/*
 * Routes request events for a prompt answer bean: load, rename and delete are handled here, and
 * any other event ID is passed to the superclass. Each handler first calls setUpPromptsBean, which
 * copies the object ID and subtype from the event arguments into the bean. Rename and delete then
 * fetch the answer through the bean and hand it to the object source. Any exception raised while
 * handling, including a WebException from these handlers, is logged as severe and thrown again
 * wrapped in a new WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPromptAnswer;

class PromptAnswerBeanEventHandler extends AbstractEditableObjectBeanEventHandler implements EnumPromptAnswerBeanEvents
{

    private static final String CLASSNAME = "com.ralrerix.web.beans.PromptAnswerBeanEventHandler";
    /**
     * Set from the web component at the start of each processRequest call; the private handlers
     * read it, so they work only within that call.
     */
    private PromptAnswerBeanImpl _pab;
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractEditableObjectBeanEventHandler#processRequest(com.ralrerix.web.beans.RequestKeys)
     */
    public boolean processRequest(RequestKeys reqKeys) throws WebException {
        _pab = (PromptAnswerBeanImpl) getWebComponent();
        setObjectBean(_pab);
        WebEvent webEvent = getWebEvent(reqKeys);
        // When no event is found for the request keys, false is returned and the bean is left as
        // it was.
        if (webEvent == null)
            return false;
        int eventID = webEvent.getID();
        boolean handled = false;
        try {
            switch(eventID) {
                case 4108001: // load
                    handled = handleLoadPromptAnswer(webEvent);
                    break;
                case 4108002: // rename
                    handled = handleRename(webEvent);
                    break;
                case 1048576001: // delete
                    handled = handleDelete(webEvent);
                    break;
                default:
                    handled = super.processRequest(reqKeys);                

            }
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE,CLASSNAME, "processRequest", e.getMessage(), e);
            throw new WebException(e);
        }
        return handled;
    }
    
    private boolean handleDelete(WebEvent webEvent) throws WebException, WebBeanException, WebObjectsException {
        setUpPromptsBean(webEvent);
        WebPromptAnswer pa = _pab.getAnswer();
        getObjectsFactory().getObjectSource().deleteObject(pa);
        return true;
    }
    
    private boolean handleRename(WebEvent webEvent) throws WebException, WebObjectsException, WebBeanException {
        setUpPromptsBean(webEvent);
        // Argument 4108003 carries the new name; an empty or missing value is rejected before the
        // answer is fetched.
        String newName = webEvent.getArgumentValue(4108003);
        if (StringUtils.isEmpty(newName))
            throw new WebException("The new name cannot be empty");

        WebPromptAnswer pa = _pab.getAnswer();
        // The fetched answer is saved through the object source with the new name passed along
        // with it.
        getObjectsFactory().getObjectSource().save(pa, newName );
        return true;
    }
    
    private void setUpPromptsBean(WebEvent webEvent) throws WebException {
        if (_pab == null)
            return;
        // The ID comes from argument 4108001 and the subtype from argument 4108002; a subtype of
        // "15235" parses to 15235, while "abc" or a missing value makes parseInt throw, which
        // becomes a WebException.
        String id = webEvent.getArgumentValue(4108001);
        if (StringUtils.isEmpty(id))
            throw new WebException("Empty DSS ID for the prompt answer. Please provide a valid DSS ID for the prompt answer");
        String subType = webEvent.getArgumentValue(4108002);
        int subTypeInt;
        try {
            subTypeInt = Integer.parseInt(subType);
        } catch (NumberFormatException e){
            throw new WebException("subType should be a valid integer from EnumDssXmlObjectSubTypes" ,e);
        }
        
        _pab.setObjectID(id);
        // The subtype set here is the one getObjectInfo later passes to the object source.
        _pab.setSubtype(subTypeInt);        
    }
    
    private boolean handleLoadPromptAnswer(WebEvent webEvent) throws WebException {
        setUpPromptsBean(webEvent);
        // Only sets a flag; the answer itself is populated later, when the bean's doCollectData
        // runs.
        _pab.loadPromptAnswerOnCollectData(true);
        return true;        
    }



    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.WebEventHandler#getHandlerType()
     */
    public int getHandlerType() {
        // 4108 matches the 4108xxx event IDs this handler switches on.
        return 4108;
    }

}
