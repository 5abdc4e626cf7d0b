/*
 * Uploads one image file to the upload-image path with the default base URL and parses the reply
 * into an UploadImgResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import java.io.File;

import org.json.JSONObject;

//上传图片
public class UploadImgRequest extends BaseRequest<UploadImgResponse> {
    @Override
    protected UploadImgResponse parseResponse(JSONObject json) {
        return createResponse(json);
    }

    public UploadImgRequest(File file)
    {
        setPath("poster/uploadImg.do");
        // Unlike UploadFileRequest, the file is signed, using its path string from getPath.
        addFileParam("file", file, true);
    }

    protected UploadImgResponse createResponse(JSONObject json) {
        UploadImgResponse response = new UploadImgResponse();
        response.parse(json);
        return response;
    }
}
