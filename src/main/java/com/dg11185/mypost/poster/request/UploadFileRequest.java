/*
 * Uploads one file to a caller-chosen path with the default base URL and parses the reply into an
 * UploadFileResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import java.io.File;

import org.json.JSONObject;

//上传文件
public class UploadFileRequest extends BaseRequest<UploadFileResponse> {
    @Override
    protected UploadFileResponse parseResponse(JSONObject json) {
        return createResponse(json);
    }

    public UploadFileRequest(File file, String path)
    {
        setPath(path);
        // The file is not signed, and a missing file is only printed by addFileParam.
        addFileParam("file", file, false);
    }

    protected UploadFileResponse createResponse(JSONObject json) {
        UploadFileResponse response = new UploadFileResponse();
        response.parse(json);
        return response;
    }
}
