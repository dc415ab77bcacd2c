/*
 * Logic-layer info list whose entries can split their path against a caller-supplied prefix.
 */
package com.priverix.festivalapp.event.logic;

import android.text.TextUtils;

import com.priverix.festivalapp.event.datamodel.EventInfoEntity;

import java.util.List;

public class EventInfo extends EventInfoEntity {

    public EventInfo(List<Info> infoList) {
        super(infoList);
    }

    public static class Info extends EventInfoEntity.InfoEntity {

        public Info(String path, String title, String description) {
            super(path, title, description);
        }

        /**
         * Drops the first prefix.length() characters of path without checking that path starts
         * with prefix. For example, path "a/b/c" with prefix "a/" gives "b/c". A prefix longer
         * than path throws StringIndexOutOfBoundsException.
         */
        public String getTailSegments(String prefix) {
            return path.substring(prefix.length());
        }

        /**
         * True when path runs past the prefix length; a path exactly as long as the prefix leaves
         * an empty tail and returns false.
         */
        public boolean isCategory(String prefix) {
            final String tail = getTailSegments(prefix);
            return !TextUtils.isEmpty(tail);
        }
    }
}
