/*
 * Logs each refreshed instance ID token and subscribes this installation to a fixed messaging
 * topic. The companion's subscribeToTopic can also be called on its own; it reports whether a
 * subscription was requested.
 */
package com.firebase

import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.FirebaseMessaging

class FcmFireBaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        // Get updated InstanceID token.
        val refreshedToken = FirebaseInstanceId.getInstance().token
        Log.d("Refreshed token:", refreshedToken)
        subscribeToTopic()
    }

    companion object {
        /**
         * Returns true only when the instance ID is non-null and non-empty and the subscribe call
         * was made; otherwise it returns false and nothing is subscribed.
         */
        fun subscribeToTopic() : Boolean {
            if (FirebaseInstanceId.getInstance().id != null && FirebaseInstanceId.getInstance().id.isNotEmpty()) {
                FirebaseMessaging.getInstance().subscribeToTopic("vidzlab_new_app")
                return true

            } else {
                return false
            }
        }
    }
}
