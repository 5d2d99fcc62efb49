/*
 * Finds public methods by name, parameter types and return type. Each declared parameter may be
 * the given class or any superclass of it, found by walking getSuperclass. Two helpers test
 * whether a method returns or takes exactly InputStream.
 */
package com.mitavio.util;

import java.io.InputStream;
import java.lang.reflect.Method;

public final class LangUtil {
    
    /**
     * Returns the first match in getMethods order, inherited ones included, or null; the return
     * type must be equal, not a supertype.
     */
    public static Method getWeakMethodFromClass(Class c, String mName, Class[] paraType, Class returnType) {
        for(Method me : c.getMethods()) {
            if (me.getName().equals(mName) && isMethodParaTypesEqual(me, paraType)
                && me.getReturnType().equals(returnType)) {
              return me;
            }
          }
        return null;
    }
    
    /**
     * For type Integer, parameters declared Integer, Number or Object each count.
     */
    public static int getParameterTypeCount(Method m, Class type) {
    	int num = 0;
    	for(Class cls : m.getParameterTypes()) {
    		if(isClassASuperClassB(type, cls)) {
        	  num ++;
          }
    	}
    	return num;
      }

      public static boolean isMethodParaTypesEqual(Method a, Class[] paraType) {
        Class[] params1 = a.getParameterTypes();
        if (params1.length == paraType.length) {
          for (int i = 0; i < params1.length; i++) {
            // Integer given for a Number parameter matches, but Integer for int does not.
            if ( !(LangUtil.isClassASuperClassB(paraType[i], params1[i])) ) {
              return false;
            }
          }
          return true;
        }
        return false;
      }
      
      
      /**
       * Checks whether mth is para itself or one of its superclasses.
       * @param para Class
       * @param mth Class
       * @return boolean
       */
      public static boolean isClassASuperClassB(Class para, Class mth) {
        if(para == null) {
            return false;
        }
        // The walk starts at para itself and climbs superclasses only; interfaces are never on
        // this chain, so a Thread does not match a Runnable parameter.
        Class tmp = para;
        do {
          if (tmp == mth) {
            return true;
          }
          tmp = tmp.getSuperclass();
        } while (tmp != null);
        return false;
      }
      
      public static boolean returnContainsStreamClassType(Method method){
    	  Class cls=method.getReturnType();
    	  if(cls.equals(InputStream.class)){
    		  return true;
    	  }    	  
    	  return false;
      }
      
      public static boolean paramContainsStreamClassType(Method method){
    	  Class cls[]=method.getParameterTypes();
    	  for(Class c: cls){
    		  if(c.equals(InputStream.class)){
    			  return true;
    		  }
    	  }
    	  return false;
      }
}
