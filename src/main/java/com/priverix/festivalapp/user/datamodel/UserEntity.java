/*
 * Gson-mapped user profile: each public field is read from and written to the JSON key named in
 * its annotation, such as FullName or GDPRCheck. The constructor sets only the consent list, so
 * every other field stays null until Gson or a caller fills it. The list is typed as
 * User.GDPRCheck, so Gson builds that subclass for each entry.
 */
package com.priverix.festivalapp.user.datamodel;

import com.priverix.festivalapp.user.logic.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable {

    @SerializedName("_id")
    public String _id;

    @SerializedName("DeviceId")
    public String deviceId;

    @SerializedName("StarzId")
    public String starzId;

    @SerializedName("UserId")
    public String userId;

    @SerializedName("GDPRCheck")
    public List<User.GDPRCheck> gDPRCheckList;

    @SerializedName("Gender")
    public Gender gender;

    @SerializedName("PhotoUrl")
    public String photoUrl;

    @SerializedName("FullName")
    public String fullName;

    @SerializedName("Email")
    public String email;

    @SerializedName("PhoneNumber")
    public String phoneNumber;

    @SerializedName("BirthDate")
    public String birthDate;

    public UserEntity(List<User.GDPRCheck> gdprCheckList) {
        this.gDPRCheckList = gdprCheckList;
    }

    /**
     * Gson matches these constants by name, so the JSON values must read Male, Female or Other
     * exactly.
     */
    public enum Gender {
        Male, Female, Other
    }

    public static class GDPRCheckEntity implements Serializable {
        @SerializedName("Id")
        public String id;

        @SerializedName("Checkbox")
        public Boolean checkbox;

        @SerializedName("Description")
        public String description;

        public GDPRCheckEntity(String id, Boolean checkbox, String description) {
            this.id = id;
            this.checkbox = checkbox;
            this.description = description;
        }
    }
}
