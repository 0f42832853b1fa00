/*
 * Wraps an intercepted root view call so that its errors cannot escape. The call runs with
 * unchanged arguments and its result is returned, and any Throwable is forwarded to an
 * IReactRootViewExceptionAspect from BaseAspect. A single instance is made when the class
 * initializes.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactRootViewExceptionAspect extends BaseAspect<IReactRootViewExceptionAspect> {
   public ReactRootViewExceptionAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object handleException(ProceedingJoinPoint point) {
      try {
         return point.proceed(point.getArgs());
      } catch (Throwable e) {
         IReactRootViewExceptionAspect superPointcut = (IReactRootViewExceptionAspect)getSuperPointcut();
         // If there is no handler, the error is discarded without a trace.
         if(null != superPointcut){
            superPointcut.handleException(e);
         }
      }

      // Reached only after a throw, giving the caller null in place of the result.
      return null;
   }

   private static Throwable initError$ReactRootViewExceptionAspect;
   public static ReactRootViewExceptionAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$ReactRootViewExceptionAspect = e;
      }
   }

   /**
    * A null instance means creation failed, and the stored error becomes the cause of
    * NoAspectBoundException.
    */
   public static ReactRootViewExceptionAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactRootViewExceptionAspect", initError$ReactRootViewExceptionAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactRootViewExceptionAspect();
   }
}
