/*
 * Around-advice for checking and signing a bundle path. Each method passes the intercepted call to
 * the IBundlePathPointcut it gets from BaseAspect, or lets the original call run unchanged when
 * there is none. One instance is created when the class initializes, and aspectOf hands it out.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class BundlePathAspect extends BaseAspect<IBundlePathPointcut> {
   public BundlePathAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object checkBundlePath(ProceedingJoinPoint point) throws Throwable {
      IBundlePathPointcut pointcut = (IBundlePathPointcut)this.getSuperPointcut();
      // With no pointcut, proceed() runs the original call with its own arguments and returns its
      // value as is.
      return null == pointcut ? point.proceed() : pointcut.checkBundlePath(point);
   }

   public Object signBundlePath(ProceedingJoinPoint point) throws Throwable {
      IBundlePathPointcut pointcut = (IBundlePathPointcut)this.getSuperPointcut();
      return null == pointcut ? point.proceed() : pointcut.singBundlePath(point);
   }

   private static Throwable initError$BundlePathAspect;
   public static BundlePathAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         // A creation failure is kept here so that aspectOf can report it as the cause.
         initError$BundlePathAspect = e;
      }
   }

   public static BundlePathAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.BundlePathAspect", initError$BundlePathAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new BundlePathAspect();
   }
}
