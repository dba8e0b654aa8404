/*
 * Keeps in-memory session state in static fields: loaded lists of jobs, resumes, profiles and
 * referrals, the item currently chosen in each area, paging counters, the signed-in user and the
 * server session id. Every field is static and mutable, so all screens share one copy, and a value
 * one screen sets is what the next screen reads. Nothing here resets these fields, so old data
 * stays until some code overwrites it. getApi creates a new API object on each call.
 */
package com.lorritec.app.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppSession {

    public static List<GetJobs.Listing> jobs = new ArrayList<GetJobs.Listing>();
    public static List<GetJobs.Listing> indeedjobs = new ArrayList<GetJobs.Listing>();

    public static List<GetResume.Listing> mArrayListResumeVOs = new ArrayList<GetResume.Listing>();
    public static List<GetResume.Listing> mArrayListSearchResumeVOs = new ArrayList<GetResume.Listing>();

    public static List<GetGigProfile.Listing> mGetGigProfile = new ArrayList<GetGigProfile.Listing>();
    public static List<MySmartJobVO> smartJobsList = new ArrayList<>();

    /**
     * Null until some code assigns it; there is no default session id.
     */
    public static String PHPSESSID;
    public static SearchCriteria currentSearchCriteria = new SearchCriteria();
    public static String SEARCHMODE = "ISSEARCHDATA";
    public static String currentAlertSid;
    /**
     * Page numbering starts at 1, while the job and page counters below start at 0.
     */
    public static Integer currentPage = 1;
    public static GetJobs.Listing currentJob = null;
    public static GetJobs.Listing indeedJob = null;
    public static MyReferral mReferral = null;
    public static MyFeedback mFeedback = null;
    public static Integer currentJobsNumber = 0;
    public static Integer totalPages = 0;
    public static Integer currentJobsNumberIndeed = 0;
    public static GetResume.Listing currentResume = null;
    public static MyApplicationTracking currentApplicationTracking = null;
    public static MySmartJobVO currentSmartJob = null;
    public static User currentUser = null;
    public static GetSubAccount currentSubAccount = null;
    public static ArrayList<GetFacebookProfileResponse> mArrayListFacebookData = new ArrayList<>();
    public static ArrayList<Country> countries = new ArrayList<Country>();
    public static ArrayList<MyReferral> myreferral = new ArrayList<MyReferral>();
    public static ArrayList<MyFeedback> myFeedbackList = new ArrayList<MyFeedback>();

    /**
     * Returns a new API on every call rather than caching one, so separate calls do not share an
     * instance.
     */
    public static API getApi(Context context) {
        return new API(context);
    }

}
