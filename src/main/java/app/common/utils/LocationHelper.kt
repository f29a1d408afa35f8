/*
 * Wraps one AMap location client that takes one-shot fixes with addresses and reports them as a
 * CityInfo. The lazily created singleton sets up the client once, in init. requestLocation stores
 * the caller's callback and restarts the client. The client's listener then fills the shared
 * cityInfo, passes it to that callback and stops the client.
 */
package app.common.utils

import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.base.context.AppContext
import com.model.entity.CityInfo

class LocationHelper private constructor() {
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * One instance is reused for every fix, so any field a callback does not overwrite keeps its
     * value from an earlier fix.
     */
    private val cityInfo = CityInfo()
    private val locationListener =
        AMapLocationListener { aMapLocation ->
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {
                    Log.e("123:", "province:" + aMapLocation.province + "=city:" + aMapLocation.city + "=district" + aMapLocation.district)
                    Log.e("123:", "poiName:" + aMapLocation.poiName + "=aoiName:" + aMapLocation.aoiName)
                    Log.e("123:", "amapLocation:" + aMapLocation)
                    // An empty adCode also counts as a failure (state 0), even when errorCode is
                    // 0.
                    if (TextUtils.isEmpty(aMapLocation.adCode)) {
                        cityInfo.state = 0
                    } else {
                        // Hong Kong and Macau get fixed region codes
                        if (aMapLocation.city!!.contains("香港")) {
                            cityInfo.city = aMapLocation.city
                            cityInfo.state = 1
                            cityInfo.code = "810000"
                            cityInfo.latitude = aMapLocation.latitude
                            cityInfo.longitude = aMapLocation.longitude
                        } else if (aMapLocation.city!!.contains("澳门")) {
                            cityInfo.city = aMapLocation.city
                            cityInfo.state = 1
                            cityInfo.code = "820000"
                            cityInfo.latitude = aMapLocation.latitude
                            cityInfo.longitude = aMapLocation.longitude
                        } else {
                            // Province, district and aoiName are written only on this branch, so
                            // after a Hong Kong or Macau fix they still hold whatever an earlier
                            // fix left.
                            cityInfo.setProvince(aMapLocation.province)
                            cityInfo.city = aMapLocation.city
                            cityInfo.setDistrict(aMapLocation.district)
                            cityInfo.setAoiName(aMapLocation.aoiName)
                            cityInfo.setLatitude(aMapLocation.latitude)
                            cityInfo.setLongitude(aMapLocation.longitude)
                            cityInfo.state = 1
                            cityInfo.code = aMapLocation.adCode
                        }
                    }
                } else {
                    cityInfo.state = 0
                }
                // The callback is skipped when the SDK passes a null location, but the client is
                // still stopped below.
                listener?.onLocationReceived(cityInfo)
            }
            if (mLocationClient != null) {
                mLocationClient.stopLocation()
            }
        }

    private var listener: LocationCallback? = null

    interface LocationCallback {
        fun onLocationReceived(info: CityInfo?)
    }

    companion object {
        val instance: LocationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationHelper()
        }
    }

    init {
        initLocation()
    }

    private fun initLocation() {
        mLocationClient = AMapLocationClient(AppContext.getInstance())
        mLocationClient.setLocationListener(locationListener)
        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // One-shot mode with isOnceLocationLatest asks for a single, most recent fix, and
        // isNeedAddress makes the SDK fill the address fields read in the listener.
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = true
        mLocationOption.httpTimeOut = 10000
        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * This replaces any earlier callback, so only the latest caller gets the pending result;
     * stopping first restarts any fix already in progress.
     */
    fun requestLocation(listener: LocationCallback) {
        if (mLocationClient != null) {
            this.listener = listener
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }
}
