/*
 * Guards the intercepted span-handling call. The call runs with its original arguments and its
 * result is returned, but any Throwable is caught and handed to an
 * IReactEditTextManageSpansExceptionAspect from BaseAspect. In that case the caller receives null
 * instead of an exception. The instance comes from the static block and is served by aspectOf.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactEditTextManageSpansExceptionAspect extends BaseAspect<IReactEditTextManageSpansExceptionAspect> {
   public ReactEditTextManageSpansExceptionAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object handleException(ProceedingJoinPoint point) {
      try {
         return point.proceed(point.getArgs());
      } catch (Throwable e) {
         IReactEditTextManageSpansExceptionAspect superPointcut = (IReactEditTextManageSpansExceptionAspect)getSuperPointcut();
         // When there is no handler, the error is dropped without logging.
         if(null != superPointcut){
            superPointcut.handleException(e);
         }
      }

      // Reached only after a failure, because the success path returns inside the try.
      return null;
   }

   private static Throwable initError$ReactEditTextManageSpansExceptionAspect;
   public static ReactEditTextManageSpansExceptionAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$ReactEditTextManageSpansExceptionAspect = e;
      }
   }

   public static ReactEditTextManageSpansExceptionAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactEditTextManageSpansExceptionAspect", initError$ReactEditTextManageSpansExceptionAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactEditTextManageSpansExceptionAspect();
   }
}
