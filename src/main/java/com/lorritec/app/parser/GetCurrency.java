/*
 * Maps a response whose function_result is a list of currencies, each with a sign and a code, on
 * top of the fields inherited from CommonResponse. The list starts empty, so a response without
 * that key leaves an empty list rather than null.
 */
package com.lorritec.app.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCurrency extends CommonResponse implements Serializable {
    @Expose
    @SerializedName("function_result")
    private List<FunctionResult> functionResult = new ArrayList<FunctionResult>();

    public List<FunctionResult> getFunctionResult() {
        return functionResult;
    }

    public void setFunctionResult(List<FunctionResult> functionResult) {
        this.functionResult = functionResult;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing GetCurrency. Serializing
     * it also writes that outer object, which is Serializable too.
     */
    public class FunctionResult implements Serializable{

        /**
         * Both fields stay null when their JSON key is absent, and the getters return them
         * unchanged.
         */
        @Expose
        @SerializedName("currency_sign")
        private String currencySign;
        @Expose
        @SerializedName("currency_code")
        private String currencyCode;

        public String getCurrencySign() {
            return currencySign;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

    }

}
