/*
 * Carries either a token response, through the eight-argument constructor, or an error code and
 * message, through the two-argument one; fields the chosen constructor skips stay null and expire
 * stays 0. fileId is set by neither constructor and must be assigned afterwards. The two check
 * methods tell whether the fields that uploading needs are present.
 */
package com.dortefen.college.fileuploadimpl.lib.model

class TokenInfo {
    var fileId: String? = null
    var errCode: Int? = null
    var errMsg: String? = null
    var bucket: String? = null
    var uploadDomain: String? = null
    var downDomain: String? = null
    var tokenServerDomain: String? = null
    var appId: String? = null
    var secretId: Any? = null
    var expire: Long = 0L
    var token: String? = null

    constructor(
        _bucket: String,
        _uploadDomain: String,
        _downDomain: String,
        _tokenServerDomain: String,
        _appId: String,
        _secretId: Any,
        expire: Long,
        _token: String
    ) {

        this.bucket = _bucket
        this.uploadDomain = _uploadDomain
        this.downDomain = _downDomain
        this.tokenServerDomain = _tokenServerDomain
        this.appId = _appId
        this.secretId = _secretId
        this.expire = expire
        this.token = _token
    }

    constructor(errCode: Int, _errMsg: String) {
        this.errCode = errCode
        this.errMsg = _errMsg
    }

    /**
     * 校验token及上传所需字段是否非空
     */
    fun checkToken(): Boolean {
        // An instance built by the error constructor always fails this check, since its token is
        // null.
        return !token.isNullOrEmpty() && !bucket.isNullOrEmpty() && !uploadDomain.isNullOrEmpty() && !appId.isNullOrEmpty()
    }

    fun checkTokenAndFileId(): Boolean {
        // True only after a caller has assigned fileId, because no constructor sets it.
        return !token.isNullOrEmpty() && !fileId.isNullOrEmpty()
    }

    override fun toString(): String {
        return "token:" + token + "/ fileId:" + fileId + "/ wosFileExpire:" + expire + "/ appId:" + appId + ",/ secretId :" + secretId + ",/ bucket :" + bucket + ",/ uploadDomain: " + uploadDomain
    }
}
