/*
 * Holds one education entry as plain string fields with getter and setter pairs; toString returns
 * the education type text, so a list of entries shows that text for each one.
 */
package com.lorritec.app.parser;

public class GetEducation {

    /**
     * Every field starts as "" rather than null, so a freshly built entry reads as empty text;
     * passing null to a setter stores null and loses that default.
     */
    public String mStringEducationTypeID = "";
    public String mStringLevelOfCompletionID = "";
    /**
     * Each ID field pairs with the text field of the same name without "ID"; nothing in the class
     * keeps a pair in step, so callers have to set both.
     */
    public String mStringEducationType = "";
    public String mStringLevelOfCompletion = "";
    public String mStringStartDate = "";
    public String mStringCompletionDate = "";
    public String mStringInstitutionName = "";
    public String mStringStatus = "";
    public String mStringMajor = "";

    public String getmStringEducationTypeID() {
        return mStringEducationTypeID;
    }

    /**
     * The fields are public, so code can write them directly as well as through these setters; the
     * setters do no checking, trimming or conversion.
     */
    public void setmStringEducationTypeID(String mStringEducationTypeID) {
        this.mStringEducationTypeID = mStringEducationTypeID;
    }

    public String getmStringLevelOfCompletionID() {
        return mStringLevelOfCompletionID;
    }

    public void setmStringLevelOfCompletionID(String mStringLevelOfCompletionID) {
        this.mStringLevelOfCompletionID = mStringLevelOfCompletionID;
    }

    public String getmStringEducationType() {
        return mStringEducationType;
    }

    public void setmStringEducationType(String mStringEducationType) {
        this.mStringEducationType = mStringEducationType;
    }

    public String getmStringLevelOfCompletion() {
        return mStringLevelOfCompletion;
    }

    public void setmStringLevelOfCompletion(String mStringLevelOfCompletion) {
        this.mStringLevelOfCompletion = mStringLevelOfCompletion;
    }

    public String getmStringStartDate() {
        return mStringStartDate;
    }

    public void setmStringStartDate(String mStringStartDate) {
        this.mStringStartDate = mStringStartDate;
    }

    public String getmStringCompletionDate() {
        return mStringCompletionDate;
    }

    public void setmStringCompletionDate(String mStringCompletionDate) {
        this.mStringCompletionDate = mStringCompletionDate;
    }

    public String getmStringInstitutionName() {
        return mStringInstitutionName;
    }

    public void setmStringInstitutionName(String mStringInstitutionName) {
        this.mStringInstitutionName = mStringInstitutionName;
    }

    public String getmStringStatus() {
        return mStringStatus;
    }

    public void setmStringStatus(String mStringStatus) {
        this.mStringStatus = mStringStatus;
    }

    public String getmStringMajor() {
        return mStringMajor;
    }

    public void setmStringMajor(String mStringMajor) {
        this.mStringMajor = mStringMajor;
    }

    /**
     * Shows the education type, e.g. in spinners.
     */
    @Override
    public String toString() {
        // Returns the field as stored, so after setmStringEducationType(null) this gives null
        // instead of "".
        return mStringEducationType;
    }

}
