/*
 * Uploads one or several images as multipart requests to uploadgoodsimg, sending imgType in a map
 * obtained from the common header call; the server answer is decoded into a list of strings.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageUploadApi {

    fun uploadImage(imgType: String, filePath: String, observer: Observer<List<String>>) {
        // The path is wrapped in a File without any check, so a missing file only surfaces when
        // the body is written.
        uploadImageFile(imgType, File(filePath), observer)
    }

    fun uploadImageFile(imgType: String, file: File, observer: Observer<List<String>>) {
        val paramMap = RequestParams.getCommonHeaderOfParam()
        // imgType is added to the map returned by getCommonHeaderOfParam, so that map must be
        // mutable.
        paramMap.put("imgType", imgType)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is named file and carries the file's own name as its filename.
        val fileBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
        HttpManager.getInstance().uploadPart(observer, SingleUploadParser.instance, "uploadgoodsimg", paramMap, fileBody)
    }

    fun uploadImages(imgType: String, filePaths: List<String>, observer: Observer<List<String>>) {
        val paramMap = RequestParams.getCommonHeaderOfParam()
        paramMap.put("imgType", imgType)
        val files = HashMap<String, RequestBody>()
        val pathsNum = filePaths.size
        // An empty path list gives the range 0..-1, so no parts are added and only the parameters
        // are sent.
        for (i in 0..pathsNum - 1) {
            val file = File(filePaths[i])
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The part key also carries the file name into the Content-Disposition header
            files.put("file${i}\" ; filename=\"${file.name}", fileBody)
        }
        HttpManager.getInstance().sendParts(observer, MultiUploadParser.instance, "uploadgoodsimg", paramMap, files)
    }
}
