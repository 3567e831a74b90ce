/*
 * Builds case-insensitive comparators that sort subscription objects by one field each, such as
 * name, owner, first recipient, content target, device, address, trigger name or ID. getComparator
 * maps a sort type code to one of the inner comparator classes. It binds that comparator to a new
 * helper instance, whose _sortAsc flag fixes the direction. Every inner comparator reads that flag
 * and shares compareString, so descending order is produced by swapping the operands rather than
 * negating the result. Each compare call logs entry and exit at FINE level. Failures reading a
 * field are turned into a tie (0), either silently or with a WARNING log.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Comparator;

/**
 * The static method "getComparator()" returns an instance of one of the inner
 * classes of this class, each of which implements the Comparator interface for
 * comparing subscription related objects.  The sort type passed in to the
 * getComparator method defines which one of the inner classes will be returned
 * and the boolean value passed in selects between ascending and descending
 * order.
 */
public class WebSubscriptionComparatorHelper {
      
    /**
     * Sort direction, set once by the constructor and read by every inner comparator created on
     * this instance. getComparator makes a fresh instance per call, so comparators from separate
     * calls never share a direction.
     */
    private boolean _sortAsc;
    
    /**
     * Package-private; outside the package, comparators are obtained only through getComparator,
     * which supplies the enclosing instance that the inner classes need.
     */
    WebSubscriptionComparatorHelper(boolean sortAsc) {
        _sortAsc = sortAsc;
    }

    /**
     * Null-aware, case-insensitive ordering shared by all comparators. A null string sorts before
     * any non-null string, and two nulls tie. For example, (null, "a") gives -1, ("a", null) gives
     * 1 and ("Abc", "abc") gives 0. Because descending callers pass the operands swapped, nulls
     * end up last in descending order.
     */
    int compareString(String string1, String string2) {
        if (string1 == null) {
            if (string2 == null) {
                return 0;
            } 
            return -1;
        }
        if (string2 == null) {
            return 1;
        }
        return string1.compareToIgnoreCase(string2);
    }
    
    /**
     * Returns a raw Comparator whose compare method casts its arguments, so the collection being
     * sorted must hold objects of the type that comparator expects (WebSubscription for every type
     * chosen here). Codes 16 and 32 yield the same target comparator. Any code not listed,
     * including negative values, falls through to the ID comparator.
     */
    public static Comparator getComparator(int sortType, boolean sortAsc) {
        
        Comparator comparator;
        
        switch (sortType) {
            case 256:
               // The outer.new Inner() form is required because the comparators are non-static
               // inner classes: each needs an enclosing helper to reach _sortAsc and
               // compareString.
               comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionNameComparator();
                break;
            case 64:
               comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionOwnerComparator();
                break;
            case 128:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionRecipientComparator();
                break;
            case 16:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionTargetComparator();
                break;
            case 32:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionTargetComparator();
                break;
            case 8:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionDeviceComparator();
                break;
            case 0:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionAddressComparator();
                break;
            case 4:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new IServerSubscriptionScheduleComparator();
                break;
            // Fallback for every unrecognised sort type, so the method never returns null.
            default:
                comparator = (new WebSubscriptionComparatorHelper(sortAsc)).new SubscriptionGUIDComparator();
        }
        return comparator;
    }

    
    /**
     * Orders by getID. It has no catch block, so a failed cast or a null subscription propagates
     * to the caller of the sort.
     */
    class SubscriptionGUIDComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionGUIDComparator";
        
        SubscriptionGUIDComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                // The level check avoids allocating the argument array on every comparison when
                // FINE logging is off; sorting calls compare many times.
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                
                // Ascending compares o1 to o2. Descending swaps the operands, so compareString's
                // null-first rule also flips to null-last.
                if (_sortAsc) {
                    retval = compareString(((WebSubscription)o1).getID(), ((WebSubscription)o2).getID());
                } else {
                    retval = compareString(((WebSubscription)o2).getID(), ((WebSubscription)o1).getID());
                }
                
                return retval;
            }
           
            finally {
                // Runs on every exit path, including exceptions, and logs the result value held in
                // retval at that moment.
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    
    /**
     * Orders by the name of the trigger returned by getSubscriptionTrigger. If reading either
     * trigger throws WebObjectsException, the pair ties (0) instead of aborting the sort. Other
     * exceptions, such as a null trigger, still propagate.
     */
    class IServerSubscriptionScheduleComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$IServerSubscriptionScheduleComparator";
        
        IServerSubscriptionScheduleComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                
                try {
                    if (_sortAsc) {
                        retval = compareString(((WebSubscription)o1).getSubscriptionTrigger().getName(), ((WebSubscription)o2).getSubscriptionTrigger().getName());
                    } else {
                        retval = compareString(((WebSubscription)o2).getSubscriptionTrigger().getName(), ((WebSubscription)o1).getSubscriptionTrigger().getName());
                    }
                } catch (WebObjectsException e) {
                    retval = 0;
                }
                
                return retval;
            }
           
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }

    
    /**
     * Same pattern as the schedule comparator above, but it reads the trigger through getTrigger
     * instead of getSubscriptionTrigger.
     */
    class SubscriptionScheduleComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionScheduleComparator";
                            
        SubscriptionScheduleComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                
                try {
                    if (_sortAsc) {
                        retval = compareString(((WebSubscription)o1).getTrigger().getName(), ((WebSubscription)o2).getTrigger().getName());
                    } else {
                        retval = compareString(((WebSubscription)o2).getTrigger().getName(), ((WebSubscription)o1).getTrigger().getName());
                    }
                } catch (WebObjectsException e) {
                    retval = 0;
                }
                
                 return retval;
            }
           
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    
    /**
     * Orders by the name of the content target. The target is found by casting the content to the
     * report or document interface chosen by its content type. Any other content type leaves the
     * target null. Any exception, including a failed cast or null content, is logged at WARNING
     * and the pair ties.
     */
    class SubscriptionTargetComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionTargetComparator";
                    
        SubscriptionTargetComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                // getContent is called once more for each cast below; only the type is read here.
                int target1Type = ((WebSubscription)o1).getContent().getContentType();
                int target2Type = ((WebSubscription)o2).getContent().getContentType();
                
                WebObjectInfo target1 = null;
                WebObjectInfo target2 = null;
                // 3 is report content; 55 and 14081 are document content
                if (target1Type == 3) {
                    target1 = ((WebSubscriptionContentReport)(((WebSubscription)o1).getContent())).getTarget();
                } else if (target1Type == 55 
                	  || target1Type == 14081) {
                    target1 = ((WebSubscriptionContentDocument)(((WebSubscription)o1).getContent())).getTarget();
                }
                if (target2Type == 3) {
                    target2 = ((WebSubscriptionContentReport)(((WebSubscription)o2).getContent())).getTarget();;
                } else if (target2Type == 55
                		|| target2Type == 14081) {
                    target2 = ((WebSubscriptionContentDocument)(((WebSubscription)o2).getContent())).getTarget();
                }
                
                // Ascending, a subscription with no target sorts before one with a target: the
                // pair (target, none) returns 1 and (none, target) returns -1. Descending flips
                // both. Two missing targets tie. This matches compareString's null-first rule.
                if (target1 == null || target2 == null) {
                	if (target1 != null) {
                		return _sortAsc ? 1 : -1;
                	} else if (target2 == null) {
                		return 0;
                	} else {
                		return _sortAsc ? -1 : 1;
                	}
                } else {
                	// When both targets exist, their names still go through compareString, so a
                	// null name sorts first ascending.
                	if (_sortAsc) {
                		return compareString(target1.getName(), target2.getName());
                	} else { 
                		return compareString(target2.getName(), target1.getName());
                	}
                }
            }
            catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "compare", "EXCEPTION", e);
                return 0;
            }
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                      Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    
    /**
     * Orders by subscription name. Unlike the ID comparator, it catches every exception, including
     * a failed cast, logs it at WARNING and returns 0.
     */
    class SubscriptionNameComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionNameComparator";
                    
        SubscriptionNameComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
              
                String name1 = ((WebSubscription)o1).getName();
                String name2 = ((WebSubscription)o2).getName();
              
                if (_sortAsc) {
                    retval = compareString(name1, name2);
                } else {
                    retval = compareString(name2, name1);
                }
                return retval;
            
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "compare", "EXCEPTION", e);
                return 0;
            }
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
      }
   }      
    
        
    /**
     * Orders by the name of the device behind each subscription's address. Only
     * WebObjectsException is caught and turned into a tie. A null address or device is not caught
     * here and propagates.
     */
    class SubscriptionDeviceComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionDeviceComparator";
                            
        SubscriptionDeviceComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
            
                try {
                    String name1 = ((WebSubscription)o1).getAddress().getDevice().getName();
                    String name2 = ((WebSubscription)o2).getAddress().getDevice().getName();
                  
                    if (_sortAsc) {
                        retval = compareString(name1, name2);
                    } else {
                        retval = compareString(name2, name1);
                    }
                } catch (WebObjectsException e) {
                    retval = 0;
                }
                
                return retval;
            } finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    
    /**
     * Orders by the contact name of the first recipient only; later recipients never affect the
     * order. Any failure while reaching that name, for example a subscription without recipients,
     * is logged at WARNING and gives a tie.
     */
    class SubscriptionRecipientComparator implements Comparator {
    
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionRecipientComparator";
            
        SubscriptionRecipientComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
              
                String name1 = ((WebSubscription)o1).getRecipients().get(0).getContact().getName();
                String name2 = ((WebSubscription)o2).getRecipients().get(0).getContact().getName();
              
                if (_sortAsc) {
                    retval = compareString(name1, name2);
                } else {
                    retval = compareString(name2, name1);
                }
                
                return retval;
            }
            catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "compare", "EXCEPTION", e);
                return 0;
            }
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    
    /**
     * Orders by the owner's display name, not the owner's login or ID. Failures, such as a null
     * owner, are logged and tie.
     */
    class SubscriptionOwnerComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionOwnerComparator";
            
        SubscriptionOwnerComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                   Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                
                String name1 = ((WebSubscription)o1).getOwner().getDisplayName();
                String name2 = ((WebSubscription)o2).getOwner().getDisplayName();
          
                if (_sortAsc) {
                    retval = compareString(name1, name2);
                } else {
                    retval = compareString(name2, name1);
                }
                
                return retval;
            }
            catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "compare", "EXCEPTION", e);
                return 0;
            }
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                      Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }


    /**
     * Orders by the personalized flag rather than a string. Both personalized gives 0. Only o1
     * personalized gives 1 when ascending, placing personalized subscriptions after
     * non-personalized ones. Every other combination returns -1 ascending or 1 descending.
     */
    class SubscriptionPersonalizationComparator implements Comparator {
                           
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionPersonalizationComparator";
            
        SubscriptionPersonalizationComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
               
                boolean q1 = ((WebSubscription)o1).isPersonalized();
                boolean q2 = ((WebSubscription)o2).isPersonalized();
            
                if (q1 && q2) {
                    return 0;
                } 
                else if (q1) {
                    return _sortAsc ? 1 : -1;
                }
                return _sortAsc ? -1 : 1;
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "compare", "EXCEPTION", e);
                return 0;
            }
            finally {
                if (Log.logger.isLoggable(Level.FINE))
                      Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }    
    /**
     * Compares location objects rather than subscriptions. A null argument or an object of another
     * type is treated as a null display name, which compareString sorts first ascending. No cast
     * can fail here.
     */
    class LocationComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$LocationComparator";
        
        LocationComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                String l1 = null;
                String l2 = null;
                if (o1 != null && o1 instanceof WebSubscriptionLocation) {
                	l1 = ((WebSubscriptionLocation) o1).getDisplayName();
                }
                if (o2 != null && o2 instanceof WebSubscriptionLocation) {
                	l2 = ((WebSubscriptionLocation) o2).getDisplayName();
                }
              
                if (_sortAsc) {
                    retval = compareString(l1,l2);
                } else {
                    retval = compareString(l2, l1);
                }
                return retval;
            } finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    /**
     * Orders by address name. A null subscription or a subscription with no address is treated as
     * a null name, which sorts first ascending. A WebObjectsException during lookup is swallowed,
     * and whichever names were read before it are still compared.
     */
    class SubscriptionAddressComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$SubscriptionAddressComparator";
        
        SubscriptionAddressComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                String l1 = null;
                String l2 = null;
                try {
                	// These null checks let lists containing null entries be sorted without an
                	// exception; the cast is still unchecked.
                	if (o1 != null) {
                		if (((WebSubscription) o1).getAddress() != null ) {
                			l1 = ((WebSubscription) o1).getAddress().getName();
                		}
                	}
                	if (o2 != null) {
                		if (((WebSubscription) o2).getAddress() != null ) {
                			l2 = ((WebSubscription) o2).getAddress().getName();
                		}
                	}
                } catch (WebObjectsException e) {
                
                }
                
                // l1 and l2 may still be null here, so the null ordering comes from compareString.
                if (_sortAsc) {
                    retval = compareString(l1,l2);
                } else {
                    retval = compareString(l2,l1);
                }
                return retval;
            } finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }
    
    /**
     * Compares device objects directly by name. Arguments are cast without null or type checks, so
     * a null element or another type throws from compare.
     */
    class DeviceComparator implements Comparator {
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionComparatorHelper$DeviceComparator";
        
        DeviceComparator() {
        }
        
        public int compare(Object o1, Object o2) {
            int retval = 0;
            try {
                if(Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.entering(CLASSNAME, "compare", new Object[] { o1, o2 } );
                }
                WebSubscriptionDevice d1 = null;
                WebSubscriptionDevice d2 = null;
                String n1 = ((WebSubscriptionDevice)o1).getName();
                String n2 = ((WebSubscriptionDevice)o2).getName();
                // Device names may be null; compareString places them first when ascending.
                if (_sortAsc) {
                    retval = compareString(n1,n2);
                } else {
                    retval = compareString(n2,n1);
                }
                return retval;
            } finally {
                if (Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting(CLASSNAME, "compare",String.valueOf(retval));
            }
        }
    }    
}
