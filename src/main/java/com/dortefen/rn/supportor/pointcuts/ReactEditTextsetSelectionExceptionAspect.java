/*
 * Stops failures in setting a selection from propagating. The intercepted call proceeds with its
 * own arguments and its result is returned. A thrown Throwable goes to an
 * IReactEditTextsetSelectionExceptionPointcut from BaseAspect, if one exists. The static block
 * creates the single instance that aspectOf returns.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactEditTextsetSelectionExceptionAspect extends BaseAspect<IReactEditTextsetSelectionExceptionPointcut> {
   public ReactEditTextsetSelectionExceptionAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object handleException(ProceedingJoinPoint point) {
      try{
         return point.proceed(point.getArgs());
      }catch (Throwable e){
         // The pointcut is fetched only on the failure path, so a successful call never touches
         // it.
         IReactEditTextsetSelectionExceptionPointcut pointcut = (IReactEditTextsetSelectionExceptionPointcut)this.getSuperPointcut();
         if(null != pointcut){
            pointcut.handleException(e);
         }
      }
      // A failed call gives the caller null, whether or not a pointcut handled the error.
      return null;
   }

   private static Throwable initError$ReactEditTextsetSelectionExceptionAspect;
   public static ReactEditTextsetSelectionExceptionAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$ReactEditTextsetSelectionExceptionAspect = e;
      }
   }

   public static ReactEditTextsetSelectionExceptionAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactEditTextsetSelectionExceptionAspect", initError$ReactEditTextsetSelectionExceptionAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactEditTextsetSelectionExceptionAspect();
   }
}
