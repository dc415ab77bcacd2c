/*
 * Gson-mapped user record in which each field is bound to a capitalised JSON key through
 * SerializedName. The class is Serializable so it can be stored in a Bundle.
 */
package com.priverix.festivalapp.legacy.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEntity implements Serializable {

    @SerializedName("StarzId")
    public String starzId;

    @SerializedName("Gender")
    public Gender gender;

    @SerializedName("Email")
    public String email;

    @SerializedName("PhoneNumber")
    public String phoneNumber;

    @SerializedName("FullName")
    public String fullName;

    @SerializedName("BirthDate")
    public String birthDate;

    @SerializedName("PhotoUrl")
    public String photoUrl;

    @SerializedName("DeviceId")
    public String deviceId;

    /**
     * Gson matches these constants by name, so the JSON must read exactly Male, Female or Other.
     * Any other value becomes null.
     */
    public enum Gender { Male, Female, Other }

}
