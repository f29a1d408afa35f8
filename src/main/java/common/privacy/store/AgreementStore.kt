package common.privacy.store

import app.common.utils.PreferenceHelper

/** Whether the user has accepted the user agreement and privacy policy. */
object AgreementStore {
    private const val KEY = "agreement_accepted"

    fun isAgreed(): Boolean = PreferenceHelper.getBoolean(KEY)

    fun setAgreed(agreed: Boolean) {
        PreferenceHelper.put(KEY, agreed)
    }
}
