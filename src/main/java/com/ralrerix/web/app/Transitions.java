package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.beans.Messages;

import java.util.Comparator;

import org.w3c.dom.Node;

/**
 * Keyed list of transition entries, kept in the order they appear in the file.
 */
public class Transitions extends AbstractConfigurationElementList {
    public static final String NODE_TRANSITIONS = "transitions";

    public Transitions() {
        setNodeName(NODE_TRANSITIONS);
        registerElementInList("transition", Transition.class);
    }

    public Transitions(Node node) {
        // Chains to the no-arg constructor, so the element type is registered before
        // parsing.
        this();
        initFromXML(node);
    }
    
    @Override
    public String getNodeName() {
        // Always reports the fixed node name, whatever setNodeName stored.
        return NODE_TRANSITIONS;
    }    
    
    /**
     * Retrieves the i_th transition
     * 
     * @param i
     *            The index of the transition to retrieve. This is the order the
     *            transitions appear in the preference file.
     * @return The transition specified, or <code>null</code> if it does not
     *         exist
     */
    public Transition getTransition(int i) {
        return (Transition) get(i);
    }

    /**
     * Retrieves the transition with the specified key
     * 
     * @param key
     *            The key (id) of the transition
     * @return The transition specified, or <code>null</code> if it does not
     *         exist
     */
    public Transition getTransition(String key) {
        return (Transition) get(key);
    }
    
    public void sort(Messages msgs) {
        // Orders entries by their localized titles, looked up through msgs by title id.
        super.sort( new alphaComparator(msgs) );
    }
    
        
    /**
     * Compares list keys rather than entries: each key is turned back into its Transition before
     * comparing.
     */
    private class alphaComparator implements Comparator<Object> {
        
        private Messages _msgs=null;
        
        alphaComparator(Messages msgs) {
            _msgs = msgs;
        }
        
        @Override
        public int compare(Object o1, Object o2) {
            // Every key passed in must name an existing transition, and both title ids must
            // resolve through the messages, or the comparison cannot proceed.
            Transition trans1 = getTransition( String.valueOf(o1) );
            Transition trans2 = getTransition( String.valueOf(o2) );
            
            return 
                _msgs.getString( trans1.getTitleId() ).compareTo(_msgs.getString(trans2.getTitleId())); 
            
        }
    }
}
