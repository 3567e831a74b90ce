package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebThresholdText;

/**
 * Representation of a Grid/Graph text threshold condition
 */
public interface RWThresholdText extends RWThreshold, WebThresholdText{

}
