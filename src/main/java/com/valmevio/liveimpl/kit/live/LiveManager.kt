/*
 * Keeps one live engine, picked by a numeric type at construction, which callers can replace
 * later.
 */
package com.valmevio.liveimpl.kit.live

import com.valmevio.liveimpl.kit.cclive.CCLiveEngine
import com.valmevio.liveimpl.kit.interfaces.ILiveEngine

open class LiveManager {

    private var mType: Int = 0

    constructor(type : Int) {
        this.mType = type
        // Only type 1001 creates an engine. For any other type, reading liveEngine throws
        // UninitializedPropertyAccessException until changeLiveEngine is called.
        if (type == 1001) {
            liveEngine = CCLiveEngine()
        }
    }

    /**
     * 获取当前直播引擎类型
     */
    val type: Int
        get() = mType

    lateinit var liveEngine: ILiveEngine
        private set

    /**
     * 切换SDK内核
     */
    fun changeLiveEngine(liveEngine: ILiveEngine) {
        this.liveEngine = liveEngine
    }

    companion object
}
