/*
 * Single process-wide holder of the current environment id, which starts at 1; ConfigStorage uses
 * it to choose its instance.
 */
package com.valmevio.cofigkit.kit

class EnvironmentSwitcher private constructor() {

    companion object {
        val INSTANCE = EnvironmentSwitcher()
    }

    var currentEnvironment = 1
        private set

    fun changeEnvironment(environment: Int) {
        currentEnvironment = environment
    }
}
