/*
 * Describes a user as five strings: id, name, thumbnail and original profile image values, and a
 * follow value. Each string sits under a JSON key spelled exactly like its field. Nothing has a
 * default, so absent keys read back as null.
 */
package com.elrator.app.dto;

import com.google.gson.annotations.Expose;

public class UserInfoDto {

        @Expose
        private String UserId;
        @Expose
        private String UserName;
        @Expose
        private String ProfileImagethumb;
        @Expose
        private String ProfileImageoriginal;
        @Expose
        private String Follow;

        /**
         * @return The UserId
         */
        public String getUserId() {
            return UserId;
        }

        /**
         * @param UserId The UserId
         */
        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        /**
         * @return The UserName
         */
        public String getUserName() {
            return UserName;
        }

        /**
         * @param UserName The UserName
         */
        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        /**
         * @return The ProfileImagethumb
         */
        public String getProfileImagethumb() {
            return ProfileImagethumb;
        }

        /**
         * @param ProfileImagethumb The ProfileImagethumb
         */
        public void setProfileImagethumb(String ProfileImagethumb) {
            this.ProfileImagethumb = ProfileImagethumb;
        }

        /**
         * @return The ProfileImageoriginal
         */
        public String getProfileImageoriginal() {
            return ProfileImageoriginal;
        }

        /**
         * @param ProfileImageoriginal The ProfileImageoriginal
         */
        public void setProfileImageoriginal(String ProfileImageoriginal) {
            this.ProfileImageoriginal = ProfileImageoriginal;
        }

        /**
         * @return The Follow
         */
        public String getFollow() {
            return Follow;
        }

        /**
         * @param Follow The Follow
         */
        public void setFollow(String Follow) {
            this.Follow = Follow;
        }

    @Override
    public String toString() {
        // Prints only UserId, UserName and Follow and leaves out both image fields. String
        // concatenation turns a null field into the text null, so a user with no name prints as
        // UserId = 7, UserName = null, Follow = null.
        return "UserId = "+UserId + ", UserName = "+UserName + ", Follow = "+Follow;
    }
}
