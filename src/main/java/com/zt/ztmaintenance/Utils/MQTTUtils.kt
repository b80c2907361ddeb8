/*
 * Builds small command messages and publishes them over MQTT to the device named by a screen code.
 * Each function targets the same per-device command topic and puts a type string and a request map
 * into a message map. It then turns the map into JSON with the application's Gson instance and
 * hands it to the MQTTService singleton. The request map is empty except for video-talk stop,
 * stream pull and location update. Nothing is kept between calls.
 */
package com.zt.ztmaintenance.Utils

import android.util.ArrayMap
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.MyApplication

class MQTTUtils {
    companion object {
        fun sendVideoTalk(toSendTalkScreenCode: String, isStart: Boolean, isRescueComplete: Boolean) {
            val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"

            val message = ArrayMap<String, Any>()
            val request = ArrayMap<String, Any>()

            // The rescue flag goes only into stop messages: isStart=false with
            // isRescueComplete=true sends type videoTalkStop with request isRescueComplete true,
            // while a start message sends an empty request.
            if (!isStart)
                request["isRescueComplete"] = isRescueComplete

            val type = if (isStart)
                "videoTalkStart"
            else
                "videoTalkStop"

            message["type"] = type
            message["request"] = request

            // Gson writes both maps as JSON objects, so the payload nests the request object under
            // the request key.
            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(message))
        }

        fun sendPlayComfortCMD(toSendTalkScreenCode: String) {
            val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"

            val message = ArrayMap<String, Any>()
            val request = ArrayMap<String, Any>()

            // The comfort command carries no parameters, only an empty request object.
            message["type"] = "playComfort"
            message["request"] = request

            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(message))
        }

        fun sendStartPullStream(toSendTalkScreenCode: String, pushUrl : String) {
            val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"

            val message = ArrayMap<String, Any>()
            val request = ArrayMap<String, Any>()
            // The given push URL is sent under the key remoteUrl, paired with type pullStream.
            request["remoteUrl"] = pushUrl
            message["type"] = "pullStream"
            message["request"] = request

            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(message))
        }

        fun sendRescueComplete(toSendTalkScreenCode: String) {
            val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"

            val message = ArrayMap<String, Any>()
            val request = ArrayMap<String, Any>()
            message["type"] = "rescueComplete"
            message["request"] = request

            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(message))
        }

        fun sendLocation2Screen(toSendTalkScreenCode: String, lon: String, lat: String) {
            val topic = "SiteWhere/zhongti/command/$toSendTalkScreenCode"

            val message = ArrayMap<String, Any>()
            val request = ArrayMap<String, Any>()
            // Longitude comes first in one comma-joined string, e.g. lon "116.4" and lat "39.9"
            // give location "116.4,39.9".
            request["location"] = "$lon,$lat"
            message["type"] = "updateLocation"
            message["request"] = request

            MQTTService.getInstance().publish(topic, MyApplication.getInstance().gson.toJson(message))
        }

    }


}
