package com.jalsalio.employeeattendance.Modal;

import java.util.List;

/**
 * Answer of GetEmployeeLocationList_V1 (the punches) and of GetSchoolList (the schools, whose Photo
 * carries the school's name). Gson fills the fields from the JSON keys of the same names.
 */
public class EmployeeLocationDetailModal {
    private String Response;
    private String Message;
    private String canRegisterSchool;
    private String appid;
    private String isGoogleAd;
    private List<EmployeeLocation> EmployeeLocation;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getcanRegisterSchool() {
        return canRegisterSchool;
    }

    public String getappid() {
        return appid;
    }

    public String getisGoogleAd() {
        return isGoogleAd;
    }

    public List<EmployeeLocation> getEmployeeLocation() {
        return EmployeeLocation;
    }

    public static class EmployeeLocation {
        private String RowId;
        private String Photo;
        /** "date#time#place" */
        private String Date;
        private String Lat;
        private String Lon;

        public String getRowId() {
            return RowId;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getDate() {
            return Date;
        }

        public String getLat() {
            return Lat;
        }

        public String getLon() {
            return Lon;
        }
    }
}
