/*
 * Mutable description of one permission. If the caller does not supply the explanation and refusal
 * texts, they default to the shared constants.
 */
package com.valmevio.cofigkit.bean

open class PermissionBean(
    var name: String = "",
    var title: String = "",
    var dsc: String = DEFAULT_DESC,
    var refuse: String = DEFAULT_REFUSE
) {
    /**
     * Default prompt texts that the constructor uses when dsc or refuse is omitted.
     */
    companion object {
        const val DEFAULT_DESC = "下面的功能需要使用权限，请您前往授权"
        const val DEFAULT_REFUSE = "未获取具体权限，前往设置开启"
    }

    override fun toString(): String {
        return "Permission(name='$name', title='$title', dsc='$dsc', refuse='$refuse')"
    }
}
