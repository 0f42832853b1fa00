/*
 * Wraps an error-display call so that an IDevSupportManagerShowErrorPointcut from BaseAspect
 * decides what happens. When there is none, the original call runs instead. The advice returns
 * nothing, so only the side effect of the chosen path matters.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class DevSupportManagerShowErrorAspect extends BaseAspect<IDevSupportManagerShowErrorPointcut> {
   public DevSupportManagerShowErrorAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public void injectshowNewError(ProceedingJoinPoint point) throws Throwable {
      IDevSupportManagerShowErrorPointcut pointcut = (IDevSupportManagerShowErrorPointcut)this.getSuperPointcut();
      // With a pointcut present, the original runs only if the pointcut itself proceeds the join
      // point it receives.
      if(null == pointcut) {
         point.proceed();
      } else {
         pointcut.showNewError(point);
      }
   }

   private static Throwable initError$DevSupportManagerShowErrorAspect;
   public static DevSupportManagerShowErrorAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$DevSupportManagerShowErrorAspect = e;
      }
   }

   /**
    * A null instance means static creation failed, and the stored failure becomes the exception's
    * cause.
    */
   public static DevSupportManagerShowErrorAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.DevSupportManagerShowErrorAspect", initError$DevSupportManagerShowErrorAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new DevSupportManagerShowErrorAspect();
   }
}
