/*
 * Plain holder of four report counters, each a public string read and set directly;
 * describeContents returns 0, meaning no file descriptors are involved.
 */
package com.lorritec.app.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class GetMyReport implements Parcelable {


    public String countActiveListings;
    public String countApplications;
    public String countPostedListings;
    public String countViewedListings;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
