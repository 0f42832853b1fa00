/*
 * Declares an upload contract in which only requestToken has to be implemented. The three upload
 * methods have empty default bodies that never call the callback.
 */
package com.dortefen.college.fileuploadimpl.lib.service

import com.dortefen.college.fileuploadimpl.lib.model.RequestData
import com.dortefen.college.fileuploadimpl.lib.model.TokenInfo

interface IUploadFile {

    /**
     * 申请上传token
     */
    fun requestToken(url: String, fileName: String, fileType: String): TokenInfo?


    /**
     * 单文件上传
     */
    fun upload(getTokenUrl: String, localFilePath: String, serverFileName: String, taskCallBack: ITaskCallBack) {
    }


    /**
     * 多文件上传
     */
    fun multiUpload(getTokenUrl: String, datas: MutableList<RequestData>, taskCallBack: ITaskCallBack) {
    }


    /**
     * Unlike requestToken, this method takes fileType as an Int and adds an Int businessTag.
     */
    fun uploadExtension(getTokenUrl: String, localFilePath: String, fileName: String,
                        fileType: Int, businessTag: Int, taskCallBack: ITaskCallBack) {
    }
}
