/*
 * Groups the app's shared keys, URLs and flags into nested singleton objects that are reached as
 * Constants.Group.NAME without an instance. Most entries are compile-time constants. GlobalVar
 * also holds mutable vars, which act as process-wide state that every reader sees.
 */
package com.symeza.eom.utils

/**
 * Only the nested objects are used; the outer class has no members of its own.
 */
class Constants {


    object KeyForApi {
        const val FRONTEND_GALLERY_ID = "frontend_gallery_id";
    }
    object ConstantsKeys {
        /**
         * Every upload URL below is built by appending to this base, so it must keep its trailing
         * slash. Changing it moves all of them.
         */
        const val BASE_URL = "https://school.example/";
        const val IMAGE_URL = BASE_URL + "uploads/frontend/";
        /**
         * Lies under the IMAGE_URL path. For example, a notice image is found at BASE_URL +
         * "uploads/frontend/noticeboard/" + its file name.
         */
        const val IMAGE_ACTIVITY_URL = BASE_URL + "uploads/frontend/noticeboard/";
        const val IMAGE_PARENT_URL = BASE_URL + "uploads/parent_image/";
        const val IMAGE_STUDENT_URL = BASE_URL + "uploads/student_image/";
        const val IMAGE_GALLERY_URL = BASE_URL + "uploads/frontend/gallery_images/";
        const val IMAGE_TEACHER_URL = BASE_URL + "uploads/teacher_image/";

        /**
         * File names are appended directly, so the path ends with a slash.
         */
        const val URL_ATTACHED_CHATS_FILE = BASE_URL + "uploads/private_messaging_attached_file/";
        const val URL_ATTACHED_WORK_PAPER_FILE = BASE_URL + "uploads/document/";
    }
    /**
     * Storage keys for Hawk. FirebaseCrashlyticsUtils reads FCM_TOKEN through Hawk.get, so
     * renaming a key orphans anything already saved under the old name.
     */
    object SharedPrefKeys {
        const val USERLOGINRESULT = "USERLOGINRESULT";
        const val ISLOGGED = "ISLOGGED";
        const val USER_TOKEN = "USER_TOKEN";
        const val COUNTRIES_USER = "COUNTRIES_USER";
        const val COUNTRIES_BRAND = "COUNTRIES_BRAND";
        const val SOCIAL_MEDIA = "SOCIAL_MEDIA";
        const val CONTACT_US = "CONTACT_US";
        const val EMAIL_VERIFY = "EMAIL_VERIFY";
        const val IS_UNDERREVISION = "IS_UNDERREVISION";
        const val IS_REJECT_ACCOUNT = "IS_REJECT_ACCOUNT";
        const val IS_FIRST_TIME = "IS_FIRST_TIME";
        const val IS_FIRST_TIME_CONTRACTOR = "IS_FIRST_TIME_CONTRACTOR";
        const val FCM_TOKEN = "FCM_TOKEN"
        const val BRANDS = "BRANDS"
        /**
         * Unlike its neighbours, its value does not repeat its name.
         */
        const val ID_MY_CHILD = "-1"
        const val FIELDS = "FIELDS"
        const val SUB_CATEGORY_FIELDS = "SUB_CATEGORY_FIELDS"
        const val isTermsAndCondition = "isTermsAndCondition"
    }

    /**
     * Unlike the other groups, several entries here are var and can be reassigned at runtime for
     * the whole process.
     */
    object GlobalVar {
        var ARABIC = "ar"
        var ENGLISH = "en"
        @JvmField
        var Position = -1
        var CONTRACTOR = "contractor"
        var SUPPLIER = "supplier"
        var EDIT_SUPPLIER = "EDIT_SUPPLIER"
        var URL_WEBSITE = "URL_WEBSITE"
        var OBJECT_CHAT = "OBJECT_CHAT"
        /**
         * YoutubeActivity reads its intent extra under this key. Since it is a var, the sender and
         * the reader must see the same value when the intent is built and read.
         */
        var YOUTUBE_ID = ""


        /**
         * Five distinct ints from 0 to 4. Each value must stay unique for equality checks to tell
         * the statuses apart.
         */
        const val STATUS_YOU_HAVE_NO_AUTHORITY = 0
        const val STATUS_SUCCESSFULLY = 1
        const val STATUS_NOT_ADDED  = 2
        const val STATUS_EXIST_AT_DATABASE  = 3
        const val STATUS_NOT_EXIST_AT_DATABASE  = 4

        /**
         * These are strings, not ints, so they compare only against string values.
         */
        const val PRESENCE = "1"
        const val ABSENCE = "0"
    }

    /**
     * A separate group, so its values 1 to 3 may overlap the GlobalVar statuses without clashing.
     */
    object FCM {
        const val STATUS_ACTIVE_EMAIL = 1
        const val STATUS_ACTIVE_ACCOUNT = 2
        const val STATUS_REJECT_ACCOUNT = 3
    }
    object IntentKeys {
        const val JOB = "JOB";
    }

    /**
     * Tags for picking a fragment. Each value must be unique for a lookup by tag to find the right
     * one.
     */
    object GlobalFragment {
        const val KEY_FRAGMENT_NOTIFICATION = "KEY_FRAGMENT_NOTIFICATION";
        const val KEY_FRAGMENT_ABOUT = "KEY_FRAGMENT_ABOUT";
        const val KEY_FRAGMENT_FEES = "KEY_FRAGMENT_FEES";
        const val KEY_FRAGMENT_ACTIVITY = "KEY_FRAGMENT_ACTIVITY";
        const val KEY_FRAGMENT_CONTACT_US = "KEY_FRAGMENT_CONTACT_US";
        const val KEY_FRAGMENT_SEND_CHAT = "KEY_FRAGMENT_SEND_CHAT";
        const val KEY_FRAGMENT_CHAT_DETAILS = "KEY_FRAGMENT_CHAT_DETAILS";
        /**
         * The only entry whose value is lower-case and hyphenated rather than a copy of its name.
         */
        const val KEY_FRAGMENT_TYPE = "key-fragment-type";
        const val KEY_FRAGMENT_EMAIL_VERIFY = "KEY_FRAGMENT_EMAIL_VERIFY";
        const val KEY_FRAGMENT_UNDER_REVISION = "KEY_FRAGMENT_UNDER_REVISION";
        const val KEY_FRAGMENT_REJECT_ACCOUNT = "KEY_FRAGMENT_REJECT_ACCOUNT";
        const val KEY_FRAGMENT_REGISTER = "KEY_FRAGMENT_REGISTER";
        const val KEY_FRAGMENT_WEEKLY_PLANS_ARCHIVE = "KEY_FRAGMENT_WEEKLY_PLANS_ARCHIVE";
        const val KEY_FRAGMENT_DETAILS_INVOICES = "KEY_FRAGMENT_DETAILS_INVOICES";
        const val KEY_FRAGMENT_GALLERY = "KEY_FRAGMENT_GALLERY";
        const val KEY_FRAGMENT_DETAILS_DAILY_REPORT = "KEY_FRAGMENT_DETAILS_DAILY_REPORT";
        const val KEY_FRAGMENT_WORK_PAPER_DETAILS = "KEY_FRAGMENT_WORK_PAPER_DETAILS";
    }

}
