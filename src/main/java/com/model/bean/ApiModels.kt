package com.model.bean

/** Body of the feedback call. */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}

/** Body of the config call (the version check asks for "version_message_info"). */
class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/** Reply of the config call: configValue is the config as a JSON text; status 1 means it is on. */
data class UpdateStatusResult(val configValue: String?, val status: Int?)

/** The version config, parsed from UpdateStatusResult.configValue. */
data class VersionInfo(
    val versionId: String?,
    val versionBody: String?,
    val downloadUrl: String?,
    val mustUpdate: Boolean?
)

/** One agreement page: 1 privacy policy, 2 user agreement, 7 SDK list, 8 personal info list. */
data class AgreementInfo(val protocolType: Int?, val protocolUrl: String?)
