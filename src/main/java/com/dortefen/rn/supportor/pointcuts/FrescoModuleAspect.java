package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class FrescoModuleAspect extends BaseAspect<IFrescoModuleAspect> {
   public FrescoModuleAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   /**
    * The intercepted call runs, with its original arguments, when no pointcut is registered or
    * clearCache() returns true. If it is skipped or throws, null is returned. A thrown error is
    * printed, not rethrown.
    */
   public Object handleException(ProceedingJoinPoint point) {
      IFrescoModuleAspect aspect = (IFrescoModuleAspect)this.getSuperPointcut();
      if(null == aspect || aspect.clearCache()) {
         try {
            return point.proceed(point.getArgs());
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   private static Throwable initError$FrescoModuleAspect;
   public static FrescoModuleAspect instance = null;

   static {
      // Creation errors are kept for aspectOf instead of failing class loading.
      try {
         createInstance();
      } catch (Throwable e) {
         initError$FrescoModuleAspect = e;
      }
   }

   public static FrescoModuleAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.FrescoModuleAspect", initError$FrescoModuleAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new FrescoModuleAspect();
   }
}
