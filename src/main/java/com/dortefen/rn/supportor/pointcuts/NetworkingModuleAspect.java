/*
 * Hands the intercepted networking call to an INetworkingModulePointcut from BaseAspect and
 * returns its result. If there is none, the original call proceeds unchanged. The single instance
 * is created in the static block and served by aspectOf.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class NetworkingModuleAspect extends BaseAspect<INetworkingModulePointcut> {
   public NetworkingModuleAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object injectCustomCookie(ProceedingJoinPoint point) throws Throwable {
      INetworkingModulePointcut pointcut = (INetworkingModulePointcut)this.getSuperPointcut();
      // Exceptions from either path propagate to the caller.
      return null == pointcut ? point.proceed() : pointcut.pointcut(point);
   }

   private static Throwable initError$NetworkingModuleAspect;
   public static NetworkingModuleAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$NetworkingModuleAspect = e;
      }
   }

   /**
    * Throws NoAspectBoundException, with the creation error as cause, when the static block failed
    * to build the instance.
    */
   public static NetworkingModuleAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.NetworkingModuleAspect", initError$NetworkingModuleAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new NetworkingModuleAspect();
   }
}
