/*
 * Maps a JSON response onto Gson-bound objects: the top level carries a function_result block,
 * which holds a search id, a listing count and a list of profile listings. Each Listing maps one
 * profile record, with nested Location, Picture and Group objects. Its String getters pass the raw
 * field through CommonHelper.checkNullString, while its object getters return the field as stored.
 * Listing also derives display values from its data: a reformatted join date, the same date in
 * epoch milliseconds, and a city and state label. Every class here implements Serializable, so a
 * parsed response can be handed on as one object graph.
 */
package com.lorritec.app.parser;

import android.annotation.SuppressLint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Inherits whatever CommonResponse declares and adds only the function_result block, so both are
 * filled from the same JSON object.
 */
public class GetGigProfile extends CommonResponse implements Serializable {

    /**
     * Nothing initialises this field, so it stays null when the JSON has no function_result key;
     * callers need to check it before chaining into getListings().
     */
    @SerializedName("function_result")
    @Expose
    private FunctionResult functionResult;

    public FunctionResult getFunctionResult() {
        return functionResult;
    }

    public void setFunctionResult(FunctionResult functionResult) {
        this.functionResult = functionResult;
    }

    /**
     * Static nested class, so Gson can build it with its implicit no-arg constructor, which also
     * runs the field initialisers below.
     */
    public static class FunctionResult implements Serializable {

        @SerializedName("searchId")
        @Expose
        private String searchId;
        /**
         * Kept as text, like every scalar field in this file; callers parse it themselves when
         * they need a number.
         */
        @SerializedName("listingsNumber")
        @Expose
        private String listingsNumber;
        /**
         * Starts as an empty list, so when the key is absent from the JSON the getter yields an
         * empty list; an explicit JSON null or setListings(null) replaces it with null.
         */
        @SerializedName("listings")
        @Expose
        private List<Listing> listings = new ArrayList<Listing>();

        /**
         * Returns the stored list itself rather than a copy, so changes made through it alter this
         * result.
         */
        public List<Listing> getListings() {
            return listings;
        }

        public void setListings(List<Listing> listings) {
            this.listings = listings;
        }

        /**
         * Unlike getListings, the String getters in this file hand the raw field to
         * CommonHelper.checkNullString and return what it gives back.
         */
        public String getSearchId() {
            return CommonHelper.checkNullString(searchId);
        }

        public void setSearchId(String searchId) {
            this.searchId = searchId;
        }

        /**
         * The count arrives as text and is never compared with listings.size(), so the two can
         * disagree.
         */
        public String getListingsNumber() {
            return CommonHelper.checkNullString(listingsNumber);
        }

        public void setListingsNumber(String listingsNumber) {
            this.listingsNumber = listingsNumber;
        }

    }

    public static class Listing implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("sid")
        @Expose
        private String sid;
        @SerializedName("isJobg8")
        @Expose
        private String isJobg8;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("password")
        @Expose
        private String password;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("user_group_sid")
        @Expose
        private String userGroupSid;
        @SerializedName("registration_date")
        @Expose
        private String registrationDate;
        /**
         * Flags such as active, approval, featured, sendmail and trial are Strings like every
         * scalar here; no getter turns them into booleans.
         */
        @SerializedName("active")
        @Expose
        private String active;
        @SerializedName("approval")
        @Expose
        private String approval;
        @SerializedName("reason")
        @Expose
        private String reason;
        @SerializedName("sendmail")
        @Expose
        private String sendmail;
        /**
         * The language list arrives as one String and nothing in this class splits it into
         * entries.
         */
        @SerializedName("language_list")
        @Expose
        private String languageList;
        @SerializedName("activation_key")
        @Expose
        private String activationKey;
        @SerializedName("verification_key")
        @Expose
        private String verificationKey;
        @SerializedName("featured")
        @Expose
        private String featured;
        @SerializedName("ip")
        @Expose
        private String ip;
        @SerializedName("parent_sid")
        @Expose
        private String parentSid;
        @SerializedName("reference_uid")
        @Expose
        private String referenceUid;
        @SerializedName("password_original")
        @Expose
        private String passwordOriginal;
        @SerializedName("FirstName")
        @Expose
        private String FirstName;
        @SerializedName("LastName")
        @Expose
        private String LastName;
        /**
         * These flat Location_* keys repeat parts of the nested Location object; nothing keeps the
         * two in step, and getLocationAsString reads only the nested object.
         */
        @SerializedName("Location_Country")
        @Expose
        private String LocationCountry;
        @SerializedName("Location_State")
        @Expose
        private String LocationState;
        @SerializedName("Location_City")
        @Expose
        private String LocationCity;
        @SerializedName("Location_Address")
        @Expose
        private String LocationAddress;
        @SerializedName("PhoneNumber")
        @Expose
        private String PhoneNumber;
        @SerializedName("CompanyName")
        @Expose
        private String CompanyName;
        @SerializedName("ContactName")
        @Expose
        private String ContactName;
        @SerializedName("WebSite")
        @Expose
        private String WebSite;
        @SerializedName("CompanyDescription")
        @Expose
        private String CompanyDescription;

        @SerializedName("video")
        @Expose
        private String video;
        @SerializedName("Logo")
        @Expose
        private String Logo;
        @SerializedName("trial")
        @Expose
        private String trial;
        @SerializedName("Location_ZipCode")
        @Expose
        private String LocationZipCode;
        /**
         * The field has the same name as its type; inside Listing, this.Location refers to the
         * field, while a type position such as this declaration refers to the nested Location
         * class.
         */
        @SerializedName("Location")
        @Expose
        private Location Location;
        @SerializedName("extUserID")
        @Expose
        private String extUserID;
        /**
         * A nested object rather than a String, so it is null when the key is absent, and
         * getPicture returns it without any checkNullString step.
         */
        @SerializedName("picture")
        @Expose
        private Picture picture;
        /**
         * Skills and keywords are single Strings too; any splitting into separate items happens
         * outside this class.
         */
        @SerializedName("skills")
        @Expose
        private String skills;
        @SerializedName("youtube")
        @Expose
        private String youtube;
        @SerializedName("institution_name")
        @Expose
        private String institutionName;
        @SerializedName("current_employer")
        @Expose
        private String currentEmployer;
        @SerializedName("additional_training")
        @Expose
        private String additionalTraining;
        @SerializedName("js_degree_awarded")
        @Expose
        private String jsDegreeAwarded;
        @SerializedName("js_yrs_of_experience")
        @Expose
        private String jsYrsOfExperience;
        /**
         * YouTubevideo and youtube are separate JSON keys bound to separate fields with separate
         * getters.
         */
        @SerializedName("YouTubevideo")
        @Expose
        private String YouTubevideo;
        @SerializedName("aboutme")
        @Expose
        private String aboutme;
        @SerializedName("js_category")
        @Expose
        private String jsCategory;
        @SerializedName("levelofexpertise")
        @Expose
        private String levelofexpertise;
        @SerializedName("degree")
        @Expose
        private String degree;
        @SerializedName("recentjobtitle")
        @Expose
        private String recentjobtitle;
        @SerializedName("previous_employer")
        @Expose
        private String previousEmployer;
        @SerializedName("emp_category")
        @Expose
        private String empCategory;
        @SerializedName("my_gear")
        @Expose
        private String myGear;
        @SerializedName("keywords")
        @Expose
        private String keywords;
        @SerializedName("priority")
        @Expose
        private String priority;
        @SerializedName("priority_level2")
        @Expose
        private String priorityLevel2;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("ethnicity")
        @Expose
        private String ethnicity;
        @SerializedName("Main_Profession")
        @Expose
        private String MainProfession;
        @SerializedName("age")
        @Expose
        private String age;
        @SerializedName("birthyear")
        @Expose
        private String birthyear;
        /**
         * Like age and birthyear, this is held as text; callers convert it before doing any
         * arithmetic with it.
         */
        @SerializedName("percentage")
        @Expose
        private String percentage;

        /**
         * Nested object with id and caption; null when the key is missing, as with Location and
         * Picture.
         */
        @SerializedName("group")
        @Expose
        private Group group;

        /**
         * Each setter stores its argument unchanged, null included, so the only handling of a null
         * field happens when its getter passes it to checkNullString.
         */
        public String getSid() {
            return CommonHelper.checkNullString(sid);
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getUsername() {
            return CommonHelper.checkNullString(username);
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return CommonHelper.checkNullString(password);
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getEmail() {
            return CommonHelper.checkNullString(email);
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUserGroupSid() {
            return CommonHelper.checkNullString(userGroupSid);
        }

        public void setUserGroupSid(String userGroupSid) {
            this.userGroupSid = userGroupSid;
        }

        public String getRegistrationDate() {
            return CommonHelper.checkNullString(registrationDate);
        }

        public void setRegistrationDate(String registrationDate) {
            this.registrationDate = registrationDate;
        }

        public String getActive() {
            return CommonHelper.checkNullString(active);
        }

        public void setActive(String active) {
            this.active = active;
        }

        public String getApproval() {
            return CommonHelper.checkNullString(approval);
        }

        public void setApproval(String approval) {
            this.approval = approval;
        }

        public String getReason() {
            return CommonHelper.checkNullString(reason);
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getSendmail() {
            return CommonHelper.checkNullString(sendmail);
        }

        public void setSendmail(String sendmail) {
            this.sendmail = sendmail;
        }

        public String getLanguageList() {
            return CommonHelper.checkNullString(languageList);
        }

        public void setLanguageList(String languageList) {
            this.languageList = languageList;
        }

        public String getActivationKey() {
            return CommonHelper.checkNullString(activationKey);
        }

        public void setActivationKey(String activationKey) {
            this.activationKey = activationKey;
        }

        public String getVerificationKey() {
            return CommonHelper.checkNullString(verificationKey);
        }

        public void setVerificationKey(String verificationKey) {
            this.verificationKey = verificationKey;
        }

        public String getFeatured() {
            return CommonHelper.checkNullString(featured);
        }

        public void setFeatured(String featured) {
            this.featured = featured;
        }

        public String getIp() {
            return CommonHelper.checkNullString(ip);
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getParentSid() {
            return CommonHelper.checkNullString(parentSid);
        }

        public void setParentSid(String parentSid) {
            this.parentSid = parentSid;
        }

        public String getReferenceUid() {
            return CommonHelper.checkNullString(referenceUid);
        }

        public void setReferenceUid(String referenceUid) {
            this.referenceUid = referenceUid;
        }

        public String getPasswordOriginal() {
            return CommonHelper.checkNullString(passwordOriginal);
        }

        public void setPasswordOriginal(String passwordOriginal) {
            this.passwordOriginal = passwordOriginal;
        }

        public String getFirstName() {
            return CommonHelper.checkNullString(FirstName);
        }

        public void setFirstName(String FirstName) {
            this.FirstName = FirstName;
        }

        public String getLastName() {
            return CommonHelper.checkNullString(LastName);
        }

        public void setLastName(String LastName) {
            this.LastName = LastName;
        }

        public String getLocationCountry() {
            return CommonHelper.checkNullString(LocationCountry);
        }

        public void setLocationCountry(String LocationCountry) {
            this.LocationCountry = LocationCountry;
        }

        public String getLocationState() {
            return CommonHelper.checkNullString(LocationState);
        }

        public void setLocationState(String LocationState) {
            this.LocationState = LocationState;
        }

        public String getLocationCity() {
            return CommonHelper.checkNullString(LocationCity);
        }

        public void setLocationCity(String LocationCity) {
            this.LocationCity = LocationCity;
        }

        public String getLocationAddress() {
            return CommonHelper.checkNullString(LocationAddress);
        }

        public void setLocationAddress(String LocationAddress) {
            this.LocationAddress = LocationAddress;
        }

        public String getPhoneNumber() {
            return CommonHelper.checkNullString(PhoneNumber);
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getCompanyName() {
            return CommonHelper.checkNullString(CompanyName);
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getContactName() {
            return CommonHelper.checkNullString(ContactName);
        }

        public void setContactName(String ContactName) {
            this.ContactName = ContactName;
        }

        public String getWebSite() {
            return CommonHelper.checkNullString(WebSite);
        }

        public void setWebSite(String WebSite) {
            this.WebSite = WebSite;
        }

        public String getCompanyDescription() {
            return CommonHelper.checkNullString(CompanyDescription);
        }

        public void setCompanyDescription(String CompanyDescription) {
            this.CompanyDescription = CompanyDescription;
        }

        public String getVideo() {
            return CommonHelper.checkNullString(video);
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getLogo() {
            return CommonHelper.checkNullString(Logo);
        }

        public void setLogo(String Logo) {
            this.Logo = Logo;
        }

        public String getTrial() {
            return CommonHelper.checkNullString(trial);
        }

        public void setTrial(String trial) {
            this.trial = trial;
        }

        public String getLocationZipCode() {
            return CommonHelper.checkNullString(LocationZipCode);
        }

        public void setLocationZipCode(String LocationZipCode) {
            this.LocationZipCode = LocationZipCode;
        }

        /**
         * Returns the nested object as stored, which may be null, unlike the String getters that
         * route through checkNullString.
         */
        public Location getLocation() {
            return Location;
        }

        public void setLocation(Location Location) {
            this.Location = Location;
        }

        public String getExtUserID() {
            return CommonHelper.checkNullString(extUserID);
        }

        public void setExtUserID(String extUserID) {
            this.extUserID = extUserID;
        }

        public Picture getPicture() {
            return picture;
        }

        public void setPicture(Picture picture) {
            this.picture = picture;
        }

        public String getSkills() {
            return CommonHelper.checkNullString(skills);
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }

        public String getYoutube() {
            return CommonHelper.checkNullString(youtube);
        }

        public void setYoutube(String youtube) {
            this.youtube = youtube;
        }

        public String getInstitutionName() {
            return CommonHelper.checkNullString(institutionName);
        }

        public void setInstitutionName(String institutionName) {
            this.institutionName = institutionName;
        }

        public String getCurrentEmployer() {
            return CommonHelper.checkNullString(currentEmployer);
        }

        public void setCurrentEmployer(String currentEmployer) {
            this.currentEmployer = currentEmployer;
        }

        public String getAdditionalTraining() {
            return CommonHelper.checkNullString(additionalTraining);
        }

        public void setAdditionalTraining(String additionalTraining) {
            this.additionalTraining = additionalTraining;
        }

        public String getJsDegreeAwarded() {
            return CommonHelper.checkNullString(jsDegreeAwarded);
        }

        public void setJsDegreeAwarded(String jsDegreeAwarded) {
            this.jsDegreeAwarded = jsDegreeAwarded;
        }

        public String getJsYrsOfExperience() {
            return CommonHelper.checkNullString(jsYrsOfExperience);
        }

        public void setJsYrsOfExperience(String jsYrsOfExperience) {
            this.jsYrsOfExperience = jsYrsOfExperience;
        }

        public String getYouTubevideo() {
            return CommonHelper.checkNullString(YouTubevideo);
        }

        public void setYouTubevideo(String YouTubevideo) {
            this.YouTubevideo = YouTubevideo;
        }

        public String getAboutme() {
            return CommonHelper.checkNullString(aboutme);
        }

        public void setAboutme(String aboutme) {
            this.aboutme = aboutme;
        }

        public String getJsCategory() {
            return CommonHelper.checkNullString(jsCategory);
        }

        public void setJsCategory(String jsCategory) {
            this.jsCategory = jsCategory;
        }

        public String getLevelofexpertise() {
            return CommonHelper.checkNullString(levelofexpertise);
        }

        public void setLevelofexpertise(String levelofexpertise) {
            this.levelofexpertise = levelofexpertise;
        }

        public String getDegree() {
            return CommonHelper.checkNullString(degree);
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getRecentjobtitle() {
            return CommonHelper.checkNullString(recentjobtitle);
        }

        public void setRecentjobtitle(String recentjobtitle) {
            this.recentjobtitle = recentjobtitle;
        }

        public String getPreviousEmployer() {
            return CommonHelper.checkNullString(previousEmployer);
        }

        public void setPreviousEmployer(String previousEmployer) {
            this.previousEmployer = previousEmployer;
        }

        public String getEmpCategory() {
            return CommonHelper.checkNullString(empCategory);
        }

        public void setEmpCategory(String empCategory) {
            this.empCategory = empCategory;
        }

        public String getMyGear() {
            return CommonHelper.checkNullString(myGear);
        }

        public void setMyGear(String myGear) {
            this.myGear = myGear;
        }

        public String getKeywords() {
            return CommonHelper.checkNullString(keywords);
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getPriority() {
            return CommonHelper.checkNullString(priority);
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getPriorityLevel2() {
            return CommonHelper.checkNullString(priorityLevel2);
        }

        public void setPriorityLevel2(String priorityLevel2) {
            this.priorityLevel2 = priorityLevel2;
        }

        public String getGender() {
            return CommonHelper.checkNullString(gender);
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getEthnicity() {
            return CommonHelper.checkNullString(ethnicity);
        }

        public void setEthnicity(String ethnicity) {
            this.ethnicity = ethnicity;
        }

        public String getMainProfession() {
            return CommonHelper.checkNullString(MainProfession);
        }

        public void setMainProfession(String MainProfession) {
            this.MainProfession = MainProfession;
        }

        public String getAge() {
            return CommonHelper.checkNullString(age);
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getBirthyear() {
            return CommonHelper.checkNullString(birthyear);
        }

        public void setBirthyear(String birthyear) {
            this.birthyear = birthyear;
        }

        public String getPercentage() {
            return CommonHelper.checkNullString(percentage);
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getId() {
            return CommonHelper.checkNullString(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsJobg8() {
            return CommonHelper.checkNullString(isJobg8);
        }

        public void setIsJobg8(String isJobg8) {
            this.isJobg8 = isJobg8;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        /**
         * Converts registrationDate from the Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS pattern to the
         * Tags.DATE_FORMAT_MM_DD_YYYY pattern. A null date and a date that fails to parse both
         * give "". The method reads the field directly rather than through getRegistrationDate, so
         * the null test applies to the raw value.
         */
        @SuppressLint("SimpleDateFormat")
        public String getDateJoined() {
            // Stays "" unless parsing succeeds; the catch block only prints the stack trace, so a
            // failed parse falls through and returns this value.
            String DateOld = "";

            if (registrationDate == null) {
                DateOld = "";
            } else {
                // Two new formatters are built on every call, so no SimpleDateFormat instance is
                // shared between calls; both use the device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
                SimpleDateFormat formatter = new SimpleDateFormat(Tags.DATE_FORMAT_MM_DD_YYYY);

                String dateInString = this.registrationDate;
                try {
                    // parse reads from the start of the text and may stop before the end, so
                    // trailing characters after a matching prefix are ignored. A ParseException is
                    // thrown only when the start does not match. The formatter is lenient by
                    // default, so out-of-range fields roll over: a month of 13 becomes January of
                    // the following year.
                    Date date = sdf.parse(dateInString);
                    // Parsing and formatting use the same default time zone, so the calendar day
                    // is printed as parsed and only the layout changes.
                    DateOld = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            return DateOld;
        }

        /**
         * Builds "City, ST" from the nested Location, so city "Austin" and state code "TX" give
         * "Austin, TX". With only one part present the result is that part alone ("Austin" or
         * "TX"), and with neither, or with no Location at all, it is "".
         */
        @SuppressLint("NewApi")
        public String getLocationAsString() {
            String location = "";
            if (this.Location == null) {
                return location;
            }

            if (!this.Location.getCity().isEmpty()) {
                location = location + this.Location.getCity();

                // The separator is decided here, before the state is appended, by the same test
                // that guards the append below; if the two tests differed, a city on its own could
                // end in ", ".
                if (this.Location.getStateCode() != null && !this.Location.getStateCode().isEmpty()) {
                    location = location + ", ";
                }
            }
            // Runs whether or not a city was added, which is how a state code with no city yields
            // just the code.
            if (this.Location.getStateCode() != null && !this.Location.getStateCode().isEmpty()) {
                location = location + this.Location.getStateCode();
            }
            return location;
        }

        /**
         * Gives registrationDate as milliseconds since the epoch. A null date or one that fails to
         * parse gives 0, which is smaller than the value of any date after 1970, so in an
         * ascending sort those listings come first.
         */
        @SuppressLint("SimpleDateFormat")
        public Long getPostedLongMiliSeconds() {
            // A boxed Long to match the return type; the 0 set here is what a failed parse leaves
            // in place.
            Long Posted = 0l;

            if (registrationDate == null) {
                Posted = Long.valueOf(0);
            } else {
                // Uses the same source pattern as getDateJoined, so a date that getDateJoined
                // turns into "" gives 0 here.
                SimpleDateFormat sdf = new SimpleDateFormat(Tags.DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);

                String dateInString = this.registrationDate;
                try {
                    // The text is read in the device's default time zone, so the same
                    // registrationDate gives different values on devices set to different zones;
                    // for example, zones one hour apart differ by 3,600,000 milliseconds.
                    Date date = sdf.parse(dateInString);
                    Posted = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return Posted;
        }

        /**
         * Inner class of Listing holding the group id and caption; its getters apply
         * checkNullString just as Listing's String getters do.
         */
        public class Group implements Serializable {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("caption")
            @Expose
            private String caption;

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

        }

        /**
         * Holds the picture's file URL and file name exactly as the JSON gives them; nothing here
         * builds or checks a path or URL from them.
         */
        public class Picture implements Serializable {

            @SerializedName("file_url")
            @Expose
            private String fileUrl;
            @SerializedName("file_name")
            @Expose
            private String fileName;

            public String getFileUrl() {
                return CommonHelper.checkNullString(fileUrl);
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            public String getFileName() {
                return CommonHelper.checkNullString(fileName);
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

        }

        /**
         * Carries address parts under plain keys such as Country and State, and as code and name
         * pairs such as Country_Code and State_Name; of these, getLocationAsString in Listing
         * reads only City and State_Code.
         */
        public class Location implements Serializable {

            @SerializedName("Country")
            @Expose
            private String Country;
            @SerializedName("State")
            @Expose
            private String State;
            @SerializedName("City")
            @Expose
            private String City;
            @SerializedName("Address")
            @Expose
            private String Address;
            @SerializedName("ZipCode")
            @Expose
            private String ZipCode;
            @SerializedName("Country_Code")
            @Expose
            private String CountryCode;
            @SerializedName("Country_Name")
            @Expose
            private String CountryName;
            /**
             * This is the value getLocationAsString appends after the city, so the label shows the
             * state code rather than State or State_Name.
             */
            @SerializedName("State_Code")
            @Expose
            private String StateCode;
            @SerializedName("State_Name")
            @Expose
            private String StateName;

            public String getCountry() {
                return CommonHelper.checkNullString(Country);
            }

            public void setCountry(String Country) {
                this.Country = Country;
            }

            public String getState() {
                return CommonHelper.checkNullString(State);
            }

            public void setState(String State) {
                this.State = State;
            }

            public String getCity() {
                return CommonHelper.checkNullString(City);
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getAddress() {
                return CommonHelper.checkNullString(Address);
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getZipCode() {
                return CommonHelper.checkNullString(ZipCode);
            }

            public void setZipCode(String ZipCode) {
                this.ZipCode = ZipCode;
            }

            public String getCountryCode() {
                return CommonHelper.checkNullString(CountryCode);
            }

            public void setCountryCode(String CountryCode) {
                this.CountryCode = CountryCode;
            }

            public String getCountryName() {
                return CommonHelper.checkNullString(CountryName);
            }

            public void setCountryName(String CountryName) {
                this.CountryName = CountryName;
            }

            public String getStateCode() {
                return CommonHelper.checkNullString(StateCode);
            }

            public void setStateCode(String StateCode) {
                this.StateCode = StateCode;
            }

            public String getStateName() {
                return CommonHelper.checkNullString(StateName);
            }

            public void setStateName(String StateName) {
                this.StateName = StateName;
            }

        }

    }

}
