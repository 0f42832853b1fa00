package com.valmevio.collegernimpl.lib.utils

/**
 * Description	 校验地址是否为RN debug地址的工具类。
 */
class RNDebugAddressValid(private var ipAddress: String) {

    private fun isIpAddressValid(): Boolean {
        val ipRegex = Regex(
                "^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")
        return ipRegex.matches(ipAddress.substringBefore(":"))
    }

    /**
     * 校验地址
     * @return 返回校验成功后的debug地址
     */
    fun modifyCorrectAddress(): String {
        val addressSplices = ipAddress.split(":")

        // An IP part (before ':') that is no dotted IPv4 address falls back to the local default.
        if (!isIpAddressValid()) {
            return "127.0.0.1:8081"
        }
        if (addressSplices.size > 1 && isDebugPort(addressSplices[1].toIntOrNull() ?: 0)) {
            return ipAddress
        }
        return addressSplices[0]
    }

    private fun isDebugPort(port: Int): Boolean {
        return port == 8081
    }

}
