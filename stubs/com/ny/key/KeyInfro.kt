// Stand-in for the vendor's account-key SDK (com.ny.key), which hands out the app's third-party
// keys. This build has no keys: every request answers with none.
package com.ny.key

abstract class AccountCallBack {
    abstract fun zijieInfro(appkey: String?, secterKey: String?)

    abstract fun callshowInfro(appkey: String?)
}

object KeyInfro {
    fun getAcccount(appSource: String, debug: Boolean, vendor: String, callBack: AccountCallBack) {
        callBack.zijieInfro(null, null)
        callBack.callshowInfro(null)
    }
}
