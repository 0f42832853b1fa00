/*
 * Keeps one table for the whole process that maps each pointcut interface type to the provider
 * that supplies it. Callers get the single instance through get(), pass it registries, and later
 * look providers up by type.
 */
package com.dortefen.rn.supportor;

import com.facebook.react.common.MapBuilder;
import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;
import com.dortefen.rn.supportor.pointcuts.base.PointcutSpec;
import com.dortefen.rn.supportor.pointcuts.base.Provider;

import java.util.List;
import java.util.Map;

public class WubaRNSupportor {
   private static final WubaRNSupportor instance = new WubaRNSupportor();
   private static Map<Class<? extends IBasePointcut>,Provider<? extends IBasePointcut>> providers = MapBuilder.newHashMap();

   public static WubaRNSupportor get(){
      return instance;
   }

   private WubaRNSupportor(){

   }

   public void regist(PointcutsRegistry registry){
      if(null == registry){
         return;
      }

      List<PointcutSpec> specs = registry.getPointcuts();
      for (PointcutSpec spec:specs){
         // If a type is registered again, its earlier provider is replaced, so the last registry
         // wins.
         providers.put(spec.type(),spec.provider());
      }
   }

   public Provider<? extends IBasePointcut> getProvider(Class<? extends IBasePointcut> clazz){
      return providers.get(clazz);
   }



   public interface PointcutsRegistry {

      List<PointcutSpec> getPointcuts();
   }
}
