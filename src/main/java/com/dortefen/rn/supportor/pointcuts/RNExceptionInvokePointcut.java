/*
 * Runs the intercepted call and, if it throws, passes the join point and the error to an
 * IRNExceptionInvokePointcut from BaseAspect instead of letting the error escape. The pointcut is
 * looked up only after a failure. The single instance is built when the class loads.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class RNExceptionInvokePointcut extends BaseAspect<IRNExceptionInvokePointcut> {
   public RNExceptionInvokePointcut() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object injectHandleException(ProceedingJoinPoint point) throws Throwable {
      try{
         // The original return value is dropped here, so this advice yields null whether the call
         // succeeds or fails.
         point.proceed(point.getArgs());
      }catch (Throwable e){
         IRNExceptionInvokePointcut pointcut = (IRNExceptionInvokePointcut)this.getSuperPointcut();
         // With no pointcut, the error is swallowed without any trace.
         if(null != pointcut){
            pointcut.pointcut(point,e);
         }
      }

      return null;
   }

   private static Throwable initError$RNExceptionInvokePointcut;
   public static RNExceptionInvokePointcut instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$RNExceptionInvokePointcut = e;
      }
   }

   public static RNExceptionInvokePointcut aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.RNExceptionInvokePointcut", initError$RNExceptionInvokePointcut);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new RNExceptionInvokePointcut();
   }
}
