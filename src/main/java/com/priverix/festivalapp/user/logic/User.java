package com.priverix.festivalapp.user.logic;

import com.priverix.festivalapp.user.datamodel.UserEntity;
import com.priverix.festivalapp.util.DateUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class User extends UserEntity {

    public User(List<GDPRCheck> gdprCheckList) {
        super(gdprCheckList);
    }

    /**
     * Parses birthDate as yyyy-MM-dd in CET and reads the parts in CET. A null
     * or unparseable birthDate becomes the current time, so these getters then return today's
     * parts.
     */
    public int getYear() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        cal.setTimeInMillis(DateUtil.toUnixTimestamp(this.birthDate));
        return cal.get(Calendar.YEAR);
    }

    public int getMonth() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        cal.setTimeInMillis(DateUtil.toUnixTimestamp(this.birthDate));
        // Zero-based: January is 0.
        return cal.get(Calendar.MONTH);
    }


    public int getDay() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        cal.setTimeInMillis(DateUtil.toUnixTimestamp(this.birthDate));
        return cal.get(Calendar.DAY_OF_MONTH);
    }


    public static class GDPRCheck extends GDPRCheckEntity {

        public GDPRCheck(String id, Boolean checkbox, String description) {
            super(id, checkbox, description);
        }
    }
}
