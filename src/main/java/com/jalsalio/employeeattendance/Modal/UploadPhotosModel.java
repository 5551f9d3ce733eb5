package com.jalsalio.employeeattendance.Modal;

/**
 * Answer of GetS3Details: Url is where the punch photo is uploaded (HTTP PUT) and later read from.
 */
public class UploadPhotosModel {
    private String Response;
    private String Message;
    private String Url;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getUrl() {
        return Url;
    }
}
