package com.ralrerix.web.objects.rw;

/**
 * The RWPanelStackDef defines the characteristics of a panel stack.
 */
public interface RWPanelStackDef extends RWSectionDef {

    /*
     * @return the panel stack's current panel
     */
    public RWUnitDef getCurrentPanel();

    /**
    * Set the panel stack's current panel by key of panel unit.
    *
    * @param key of panel unit
    */
    public void setCurrentPanel(String key);

    /**
    * Determine if panels are placed on-demand.
    *
    * @return true if panels are placed on-demand, false otherwise
    */
    public boolean onDemandPanels();

    /**
    * Determine if the panel stack is a selector target.
    *
    * @return true if the panel stack is a selector target, false otherwise
    */
    public boolean isSelectorTarget();

}
