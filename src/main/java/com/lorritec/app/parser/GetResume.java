/*
 * Gson model of a résumé search response, shaped like GetJobs: FunctionResult holds the Listing
 * entries with a search id and a listing count. Each Listing carries text fields plus nested
 * GetResumeFile, SJBLocation, JobUser, Salary, ResumeWorkExperience and ResumeEducation objects,
 * and all six start as fresh instances, so their getters are non-null by default. Only resume and
 * occupations carry Gson annotations; under Gson's default settings the other fields bind to keys
 * spelled exactly as the field names, such as Title, activation_date and user_data. Listing also
 * derives a city-and-state line, a date-only activation date and the activation time in epoch
 * milliseconds.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class GetResume extends CommonResponse implements Serializable {

    @Expose
    @SerializedName("function_result")
    private FunctionResult functionResult;

    public FunctionResult getFunctionResult() {
        return functionResult;
    }

    public void setFunctionResult(FunctionResult functionResult) {
        this.functionResult = functionResult;
    }


    /**
     * Payload under function_result; listings is typed ArrayList here, where GetJobs uses List, so
     * setListings only accepts an ArrayList.
     */
    public static class FunctionResult implements Serializable {
        public ArrayList<Listing> getListings() {
            return listings;
        }

        public void setListings(ArrayList<Listing> listings) {
            this.listings = listings;
        }

        @Expose
        @SerializedName("listings")
        private ArrayList<Listing> listings = new ArrayList<Listing>();



        public String getSearchId() {
            return CommonHelper.checkNullString(searchId);
        }

        public void setSearchId(String searchId) {
            this.searchId = searchId;
        }

        @Expose
        @SerializedName("searchId")
        private String searchId;



        public String getListingsNumber() {
            return CommonHelper.checkNullString(listingsNumber);
        }

        public void setListingsNumber(String listingsNumber) {
            this.listingsNumber = listingsNumber;
        }

        @Expose
        @SerializedName("listingsNumber")
        private String listingsNumber;
    }

    public static class Listing implements Serializable {


        private LatLng geoLocation;

        public GetResumeFile getResume() {
            return Resume;
        }

        public void setResume(GetResumeFile resume) {
            Resume = resume;
        }

        /**
         * Starts as a fresh GetResumeFile, so getResume is non-null until something stores null.
         */
        @Expose
        @SerializedName("resume")
        private GetResumeFile Resume = new GetResumeFile();

        public LatLng getGeoLocation() {
            return geoLocation;

        }

        public void setGeoLocation(LatLng geoLocation) {
            this.geoLocation = geoLocation;
        }



        public String getSkills() {
            return CommonHelper.checkNullString(Skills);
        }

        public void setSkills(String skills) {
            Skills = skills;
        }

        private String Skills = "";

        public String getYouTube_Resume() {
            return CommonHelper.checkNullString(YouTube_Resume);
        }

        public void setYouTube_Resume(String youTube_Resume) {
            YouTube_Resume = youTube_Resume;
        }

        private String YouTube_Resume = "";

        /**
         * Returns the raw Title, without the checkNullString step getTitle applies, so it can be
         * null when no title was set.
         */
        @Override
        public String toString() {
            return Title;
        }
        public String getId() {
            return CommonHelper.checkNullString(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        private String id;

        public String getTitle() {
            return CommonHelper.checkNullString(Title);
        }

        public void setTitle(String title) {
            Title = title;
        }

        private String Title;

        public String getObjective() {
            return CommonHelper.checkNullString(Objective);
        }

        public void setObjective(String objective) {
            Objective = objective;
        }

        private String Objective;

        public String getActivation_date() {
            return CommonHelper.checkNullString(activation_date);
        }

        public void setActivation_date(String activation_date) {
            this.activation_date = activation_date;
        }

        private String activation_date;

        public SJBLocation getLocation() {
            return Location;
        }

        public void setLocation(SJBLocation location) {
            Location = location;
        }

        private SJBLocation Location = new SJBLocation();

        public JobUser getUser() {
            return user_data;
        }

        public void setUser(JobUser user) {
            this.user_data = user;
        }

        /**
         * getUser and setUser wrap this field; under default naming the field name user_data, not
         * the accessor names, is the JSON key it binds to.
         */
        private JobUser user_data = new JobUser();


        public String getViews() {
            return CommonHelper.checkNullString(views);
        }

        public void setViews(String views) {
            this.views = views;
        }

        private String views;

        public String getTotalYearsExperience() {
            return CommonHelper.checkNullString(TotalYearsExperience);
        }

        public void setTotalYearsExperience(String totalYearsExperience) {
            TotalYearsExperience = totalYearsExperience;
        }

        private String TotalYearsExperience;

        public Salary getDesiredSalary() {
            return DesiredSalary;
        }

        public void setDesiredSalary(Salary desiredSalary) {
            DesiredSalary = desiredSalary;
        }

        /**
         * Starts as a fresh Salary, so getDesiredSalary is non-null until something stores null.
         */
        private Salary DesiredSalary = new Salary();

        /**
         * Returns the raw field, skipping the checkNullString step most string getters here use;
         * it starts as "" but can hold null once null is stored.
         */
        public String getDesiredSalaryType() {
            return DesiredSalaryType;
        }

        public void setDesiredSalaryType(String desiredSalaryType) {
            DesiredSalaryType = desiredSalaryType;
        }

        private String DesiredSalaryType = "";

        public String getJobCategory() {
            return JobCategory;
        }

        public void setJobCategory(String jobCategory) {
            JobCategory = jobCategory;
        }

        /**
         * Public and returned raw, so code can read or replace it without these accessors.
         */
        public String JobCategory = "";

        /**
         * Public with no accessors; other code reads and replaces it directly. Starts as a fresh
         * ResumeWorkExperience.
         */
        public ResumeWorkExperience WorkExperience = new ResumeWorkExperience();

        public ResumeEducation getEducation() {
            return Education;
        }

        public void setEducation(ResumeEducation education) {
            Education = education;
        }

        public ResumeEducation Education = new ResumeEducation();

        public Map<String, String> getOccupations() {
            return Occupations;
        }

        public void setOccupations(Map<String, String> occupations) {
            Occupations = occupations;
        }
        @Expose
        @SerializedName("occupations")
        public Map<String, String> Occupations;

        /**
         * Arrays.toString keeps the brackets: {"Full time"} gives "[Full time]", and a null array
         * gives Tags.NA.
         */
        public String getEmploymentType() {
            return EmploymentType != null ? Arrays.toString(EmploymentType) : Tags.NA;
        }

        /**
         * No setter exists and nothing in this class assigns it, so it holds only what field
         * binding puts there; otherwise getEmploymentType gives Tags.NA.
         */
        private String[] EmploymentType;

        /**
         * Joins city and state code as in GetJobs.Listing.getLocationAsString, giving "City, ST",
         * "City" or "ST", but without a null guard: Location must be non-null here, which the
         * initial empty SJBLocation satisfies.
         */
        @SuppressLint("NewApi")
        public String getLocationAsString() {
            String location = "";
            // getCity's result is used with no null check, so that getter must not return null;
            // the state code, by contrast, is tested for null.
            if (!Location.getCity().isEmpty()) {
                location += Location.getCity();
                if (Location.getState_Code() != null && !Location.getState_Code().isEmpty())
                    location += ", ";
            }
            if (Location.getState_Code() != null && !Location.getState_Code().isEmpty()) {
                location += Location.getState_Code();
            }
            return location;

        }


        /**
         * Reformats activation_date from the Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS layout into the
         * date-only Tags.DATE_FORMAT_MM_DD_YYYY layout, dropping the time of day; both steps use
         * the device's default locale and time zone, so the calendar date shown is the one read.
         * Null or unparseable input gives "" after the stack trace prints.
         */
        @SuppressLint("SimpleDateFormat")
        public String getPosted() {
            String output = "";
            if (activation_date == null) return output;
            else {
                SimpleDateFormat inputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
                SimpleDateFormat outputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

                Date dateNew = null;
                try {

                    dateNew = inputPattern.parse(this.activation_date);
                    output = outputPattern.format(dateNew);


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return output;
        }

        /**
         * Milliseconds since the Unix epoch for activation_date, with 0L for null or unparseable
         * input; the boxed result is never null because parse throws rather than returning null.
         */
        public Long getPostedLongMiliSeconds() {
            Long output = 0L;

            if (activation_date == null) return output;

            SimpleDateFormat inputPattern = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);

            Date dateNew = null;
            try {

                dateNew = inputPattern.parse(this.activation_date);
                // getTime gives the instant as read in the device's default time zone, so one
                // string maps to different values on devices in different zones.
                output = dateNew.getTime();


            } catch (ParseException e) {
                e.printStackTrace();
            }

            return output;
        }
    }
}
