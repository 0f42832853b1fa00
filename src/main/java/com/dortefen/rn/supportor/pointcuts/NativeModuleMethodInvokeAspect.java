/*
 * Routes calls to native module methods through an INativeModuleMethodInvokePointcut from
 * BaseAspect when there is one, and returns whatever it yields. When there is none, the call
 * proceeds with its own argument array and behaves as it would unwrapped. One instance is built
 * when the class loads, and aspectOf returns it.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class NativeModuleMethodInvokeAspect extends BaseAspect<INativeModuleMethodInvokePointcut> {
   public NativeModuleMethodInvokeAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object invokeNativeModuleMethod(ProceedingJoinPoint point) throws Throwable {
      INativeModuleMethodInvokePointcut pointcut = (INativeModuleMethodInvokePointcut)this.getSuperPointcut();
      // proceed(getArgs()) passes the arguments on unchanged. The pointcut receives the join point
      // and may proceed it or replace the result.
      return null == pointcut ? point.proceed(point.getArgs()) : pointcut.pointcut(point);
   }

   private static Throwable initError$NativeModuleMethodInvokeAspect;
   public static NativeModuleMethodInvokeAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$NativeModuleMethodInvokeAspect = e;
      }
   }

   public static NativeModuleMethodInvokeAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.NativeModuleMethodInvokeAspect", initError$NativeModuleMethodInvokeAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new NativeModuleMethodInvokeAspect();
   }
}
