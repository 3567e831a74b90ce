/*
 * Registers JMX MBeans with the platform MBean server when the "mstr.jmx" setting is enabled, as
 * judged by SystemInfo.isEnabled. Each created instance is kept in a static map keyed by its class
 * so that get can return it. init first registers StdOutErrToFile, then any classes listed under
 * the "classes" key of mstrjmx.properties on the classpath. Exceptions at every step are caught
 * and ignored, so a failing entry is simply skipped.
 */
package com.ralrerix.utils;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.management.ObjectName;

public class MSTRJMXManager {

   private static Map<Class<?>, Object> mbeans = new HashMap<Class<?>, Object>();
      
   public static final String SYSTEM_PROPERTY_MSTR_JMX = "mstr.jmx";
   
   public static void init() {
      if (SystemInfo.isEnabled(SYSTEM_PROPERTY_MSTR_JMX)) {
         register(StdOutErrToFile.class);
         
         try {
            // Checking for the resource first means a missing properties file is just skipped,
            // without going through getBundle.
            if (MSTRJMXManager.class.getResource("/mstrjmx.properties") != null) {
               ResourceBundle bundle = ResourceBundle.getBundle("mstrjmx");
               String list = bundle.getString("classes");
               if (list != null) {
                  // Names are not trimmed, so "a.B, c.D" passes " c.D" to Class.forName.
                  String[] classes = list.split(",");
                  for (String className : classes) {
                     try {
                        register(Class.forName(className));
                     } catch (Exception e) {
                        // don't care
                     }
                  }
               }
            }
         } catch (Exception e) {
            // don't care
         }
      }
   }

   private static void register(Class<?> mbean) {
      try
      {
         // Classes sharing a simple name map to the same ObjectName, so registering the second one
         // throws, and that exception is ignored.
         ObjectName on = new ObjectName("com.ralrerix:type=" + mbean.getSimpleName());
         
         // Needs an accessible no-argument constructor.
         Object mb = mbean.newInstance();
         synchronized (MSTRJMXManager.class) {
            // Stored before registration, so get still returns an instance whose registerMBean
            // call failed.
            mbeans.put(mbean, mb);
         }
         
         ManagementFactory.getPlatformMBeanServer().registerMBean(mb, on);
      } catch (Exception e) {
         // don't care
      }
   }
   
   public static Object get(Class<?> clazz) {
      synchronized (MSTRJMXManager.class) {
         return mbeans.get(clazz);
      }
   }
}
