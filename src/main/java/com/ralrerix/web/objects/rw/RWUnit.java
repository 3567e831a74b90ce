package com.ralrerix.web.objects.rw;

public interface RWUnit {
    RWUnitDef getDefinition();

    RWSection getParent();

    boolean isFirst();

    boolean isLast();

    RWUnit nextSibling();

    RWUnit prevSibling();
    
    /**
     * Text id; RWThreshold and RWUnitDef.getThreshold(String) also identify thresholds by String
     * id.
     */
    String getThresholdId();
    
    /**
     * Returns action type that can be applied to this unit object.
     */
    public int getTransactionAction();
}
