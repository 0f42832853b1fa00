/*
 * Intercepts a call on a web view manager. An IReactWebViewManagerPointcut from BaseAspect
 * receives the join point when there is one; otherwise the original call proceeds. A single
 * instance is created when the class loads, and any creation error is stored and later reported by
 * aspectOf.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactWebViewManagerAspect extends BaseAspect <IReactWebViewManagerPointcut>{
   public ReactWebViewManagerAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public void injectDestroy(ProceedingJoinPoint point) throws Throwable {
      IReactWebViewManagerPointcut pointcut = (IReactWebViewManagerPointcut)this.getSuperPointcut();
      // With a pointcut present, the original call runs only if the pointcut itself proceeds the
      // join point. The advice returns nothing either way.
      if(null == pointcut) {
         point.proceed();
      }else {
         pointcut.pointcut(point);
      }
   }

   private static Throwable initError$com_dortefen_rn_supportor_pointcuts_ReactWebViewManagerAspect;
   public static ReactWebViewManagerAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$com_dortefen_rn_supportor_pointcuts_ReactWebViewManagerAspect = e;
      }

   }

   public static ReactWebViewManagerAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactWebViewManagerAspect", initError$com_dortefen_rn_supportor_pointcuts_ReactWebViewManagerAspect);
      } else {
         return instance;
      }
   }

   /**
    * True only if static creation succeeded.
    */
   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactWebViewManagerAspect();
   }
}
