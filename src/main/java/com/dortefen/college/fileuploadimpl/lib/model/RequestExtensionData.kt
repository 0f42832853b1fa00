package com.dortefen.college.fileuploadimpl.lib.model

/**
 * 文件上传扩展
 * 属性：
 * @path 本地需要上传的文件路径
 * @fileName 上传到服务器的文件名
 * @fileType 文件类型
 * @businessTag 业务数据格式标签
 */
data class RequestExtensionData(var path: String, var fileName: String, var fileType: Int = -1, var businessTag: Int)
