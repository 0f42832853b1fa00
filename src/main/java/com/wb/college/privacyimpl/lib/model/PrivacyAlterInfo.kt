/*
 * Carries a privacy agreement's version number together with its content text.
 */
package com.wb.college.privacyimpl.lib.model

data class PrivacyAlterInfo(
    val agreementVersion: Int,
    val agreementContent: String
)
