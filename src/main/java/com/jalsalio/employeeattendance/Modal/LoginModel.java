package com.jalsalio.employeeattendance.Modal;

/**
 * Answer of VerifyPassword, and of the calls that only report success (SetEmployeeLocation,
 * SetSchoolLocation). Gson fills the fields from the JSON keys of the same names.
 */
public class LoginModel {
    private String Response;
    private String Message;
    private String UserID;
    private String FName;
    private String Emailid;
    private String FullUrl;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getUserID() {
        return UserID;
    }

    public String getFName() {
        return FName;
    }

    public String getEmailid() {
        return Emailid;
    }

    public String getFullUrl() {
        return FullUrl;
    }
}
