/*
 * Parses a JSON array of permissions with Gson into a map keyed by name, then answers lookups by
 * name. Unknown names get a fresh PermissionBean.
 */
package com.valmevio.cofigkit.lib.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmevio.cofigkit.bean.PermissionBean

class PermissionManager {

    /**
     * 权限列表
     */
    var permissions : HashMap<String, PermissionBean> = HashMap()

    fun getPermission(name:String): PermissionBean{
        // The fallback bean is new on every call and is never stored in the map.
        return permissions[name] ?: PermissionBean()
    }

    fun parsePermission(content: String) {
        if(content.isEmpty()){
            return;
        }

        val type = object : TypeToken<List<PermissionBean>>(){}.type;
        val permissionList: List<PermissionBean> = Gson().fromJson(content, type);

        // A later entry with the same name overwrites an earlier one, and entries from earlier
        // calls stay in the map.
        for (item in permissionList) {
            permissions[item.name] = item;
        }
    }


}
