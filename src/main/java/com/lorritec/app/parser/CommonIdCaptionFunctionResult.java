/*
 * Maps a response whose function_result is a list of CommonIdCaption items, on top of the fields
 * inherited from CommonResponse. The list starts empty, so a response without that key leaves an
 * empty list rather than null.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonIdCaptionFunctionResult extends  CommonResponse implements Serializable {

    @Expose
    @SerializedName("function_result") private List<CommonIdCaption> functionResult = new ArrayList<>();

    public List<CommonIdCaption> getFunctionResult() {
        return functionResult;
    }

    public void setFunctionResult(List<CommonIdCaption> functionResult) {
        this.functionResult = functionResult;
    }
}
