/*
 * Attaches custom keys to Firebase Crashlytics so crash reports carry the API result, FCM token
 * and user identity that were recorded before the crash.
 */
package com.symeza.eom.utils

import com.symeza.eom.data.model.ModelUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.hawk.Hawk

class FirebaseCrashlyticsUtils {

    fun setHandelError(apiName: String, apiResult:String){
        FirebaseCrashlytics.getInstance().setCustomKey(apiName, apiResult)
    }

    fun setUserFcmToken(){
        // Falls back to an empty string when no token has been stored under FCM_TOKEN.
        FirebaseCrashlytics.getInstance().setCustomKey("fcm_token", Hawk.get(Constants.SharedPrefKeys.FCM_TOKEN, ""))

    }

    fun setUserInfo(user: ModelUser){
        FirebaseCrashlytics.getInstance().setCustomKey("username", user.name)
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", user.id_no)
        // The email key is written only when the email is non-null, so a value set earlier in the
        // session is left in place.
        user.email?.let { FirebaseCrashlytics.getInstance().setCustomKey("email", it) }
    }
}
