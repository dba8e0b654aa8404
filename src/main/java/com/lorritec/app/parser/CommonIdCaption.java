/*
 * Holds one id and caption pair from a server response, with an optional title and a nested list
 * of the same type under states. Gson reads the four annotated fields from their JSON keys, while
 * check carries no annotation and has no JSON key. The object can travel as Serializable or as
 * Parcelable; the parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.lorritec.app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonIdCaption implements Serializable,Parcelable {

    @Expose
    @SerializedName("id") private String id;

    @Expose
    @SerializedName("caption") private String caption;

    @Expose
    @SerializedName("title") private String title;

    @Expose
    @SerializedName("states") private List<CommonIdCaption> states = new ArrayList<>();

    /**
     * Has no JSON key, so it starts false on every object built from JSON; it does survive
     * parceling.
     */
    private boolean check = false;

    public CommonIdCaption() {
    }

    /**
     * Reads id, caption, title, states, then check, in the order writeToParcel writes them.
     * Changing one order without the other shifts every later field.
     */
    protected CommonIdCaption(Parcel in) {
        id = in.readString();
        caption = in.readString();
        title = in.readString();
        // A fresh list is created first because readList adds into the list it is given.
        states = new ArrayList<>();
        in.readList(states,CommonIdCaption.class.getClassLoader());
        check = in.readByte() != 0;
    }

    public List<CommonIdCaption> getStates() {
        return states;
    }

    public void setStates(List<CommonIdCaption> states) {
        this.states = states;
    }

    /**
     * getId and getCaption pass the field through CommonHelper.checkNullString, but getTitle
     * returns its field unchanged.
     */
    public String getId() {
        return CommonHelper.checkNullString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return CommonHelper.checkNullString(caption);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(caption);
        dest.writeString(title);
        dest.writeList(states);
        // The boolean goes into one byte, 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte(check ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CommonIdCaption> CREATOR = new Creator<CommonIdCaption>() {
        @Override
        public CommonIdCaption createFromParcel(Parcel in) {
            return new CommonIdCaption(in);
        }

        @Override
        public CommonIdCaption[] newArray(int size) {
            return new CommonIdCaption[size];
        }
    };
}
