/*
 * Shields an intercepted view group call from its own failures. The call proceeds with the
 * original arguments and the result is returned, and any Throwable is passed to an
 * IReactViewGroupAspect from BaseAspect. The instance is created in the static block.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactViewGroupAspect extends BaseAspect<IReactViewGroupAspect> {
   public ReactViewGroupAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object handleException(ProceedingJoinPoint point) {
      try {
         return point.proceed(point.getArgs());
      } catch (Throwable e) {
         // Looked up only after a failure. Without a handler, the error is swallowed.
         IReactViewGroupAspect superPointcut = (IReactViewGroupAspect)getSuperPointcut();
         if(null != superPointcut){
            superPointcut.handleException(e);
         }
      }

      // The caller receives null when the call threw.
      return null;
   }

   private static Throwable initError$ReactViewGroupAspect;
   public static ReactViewGroupAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$ReactViewGroupAspect = e;
      }
   }

   /**
    * When instance is null, NoAspectBoundException carries the stored creation error.
    */
   public static ReactViewGroupAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactViewGroupAspect", initError$ReactViewGroupAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactViewGroupAspect();
   }
}
