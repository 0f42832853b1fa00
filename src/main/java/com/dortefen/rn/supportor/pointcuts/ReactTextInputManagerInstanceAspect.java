/*
 * Two pieces of around-advice for a text input manager: one runs when an instance is created and
 * one when a maximum length is set. Each fetches an IReactTextInputManagerInstanceAspect from
 * BaseAspect and passes the join point to it, or lets the original call proceed when there is
 * none. The single instance is created when the class loads and returned by aspectOf.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.BaseAspect;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ReactTextInputManagerInstanceAspect extends BaseAspect<IReactTextInputManagerInstanceAspect> {
   public ReactTextInputManagerInstanceAspect() {
      super();
   }

   public IBasePointcut getSuperPointcut() {
      return super.getPointcut();
   }

   public Object afterInstanceCreated(ProceedingJoinPoint point) throws Throwable {
      IReactTextInputManagerInstanceAspect aspect = (IReactTextInputManagerInstanceAspect)this.getSuperPointcut();
      // The delegate's result replaces the original return value. With no delegate, the original
      // result is returned.
      return null == aspect ? point.proceed() : aspect.instanceCreated(point);
   }

   public void patchSetMaxLength(ProceedingJoinPoint point) throws Throwable {
      IReactTextInputManagerInstanceAspect aspect = (IReactTextInputManagerInstanceAspect)this.getSuperPointcut();
      // This advice returns nothing, so any value from proceed() is discarded.
      if(null == aspect) {
         point.proceed();
      } else {
         aspect.patchSetMaxLength(point);
      }
   }

   private static Throwable initError$ReactTextInputManagerInstanceAspect;
   public static ReactTextInputManagerInstanceAspect instance = null;

   static {
      try {
         createInstance();
      } catch (Throwable e) {
         initError$ReactTextInputManagerInstanceAspect = e;
      }
   }

   public static ReactTextInputManagerInstanceAspect aspectOf() {
      if (instance == null) {
         throw new NoAspectBoundException("com.dortefen.rn.supportor.pointcuts.ReactTextInputManagerInstanceAspect", initError$ReactTextInputManagerInstanceAspect);
      } else {
         return instance;
      }
   }

   public static boolean hasAspect() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new ReactTextInputManagerInstanceAspect();
   }
}
