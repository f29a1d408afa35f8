/*
 * Checks how LocationHelper turns AMap location fixes into CityInfo and which callback it reports
 * to. The test registers two callbacks, reads the helper's private locationListener by reflection
 * and feeds it fixes directly, so no real positioning runs. Every callback call is recorded in
 * told as a name and CityInfo pair, and the assertions read that list in order.
 */
package app.common.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.base.context.AppContext
import com.model.entity.CityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    /**
     * Log of every callback call in call order. deliver returns its last entry, so a fix that
     * reported nothing would make deliver return the previous fix's result.
     */
    private val told = mutableListOf<Pair<String, CityInfo?>>()

    private fun caller(name: String) = object : LocationHelper.LocationCallback {
        override fun onLocationReceived(info: CityInfo?) {
            told.add(name to info)
        }
    }

    /**
     * Province and city both get the given name, while district, aoi and coordinates are fixed;
     * only errorCode and adCode vary between fixes.
     */
    private fun fix(errorCode: Int, city: String, adCode: String) = AMapLocation("").apply {
        this.errorCode = errorCode
        province = city
        this.city = city
        district = "中心区"
        aoiName = "广场"
        this.adCode = adCode
        latitude = 22.3
        longitude = 114.1
    }

    // Delivers a fix as the AMap client does, to the listener the helper registered with it.
    private fun deliver(helper: LocationHelper, fix: AMapLocation): CityInfo {
        // The listener field is private, so it is opened with isAccessible; renaming that field
        // breaks this helper at run time, not at compile time.
        val field = LocationHelper::class.java.getDeclaredField("locationListener").apply { isAccessible = true }
        (field.get(helper) as AMapLocationListener).onLocationChanged(fix)
        // The !! fails the test if the helper passed a null CityInfo.
        return told.last().second!!
    }

    @Test
    fun fixesFillCityInfo_failuresGiveStateZero_onlyLatestCallerIsTold() {
        // The consent AppContext.initSdk gives once the agreement is accepted.
        AMapLocationClient.updatePrivacyShow(AppContext.getInstance(), true, true)
        // Consent is set before LocationHelper.instance is first read in this test.
        AMapLocationClient.updatePrivacyAgree(AppContext.getInstance(), true)
        val helper = LocationHelper.instance
        helper.requestLocation(caller("first"))
        // The second request replaces the first callback: the final check expects every entry to
        // carry the name latest.
        helper.requestLocation(caller("latest"))

        val hongKong = deliver(helper, fix(0, "香港特别行政区", "810001"))
        // A fix with adCode 810001 is expected to be reported with state 1 and code 810000, not
        // the raw adCode.
        assertEquals(listOf(1, "810000"), listOf(hongKong.state, hongKong.code))
        assertEquals("820000", deliver(helper, fix(0, "澳门特别行政区", "820001")).code)
        val shenzhen = deliver(helper, fix(0, "深圳市", "440304"))
        assertEquals(listOf<Any?>(1, "440304", "深圳市", "中心区", "广场"), listOf(shenzhen.state, shenzhen.code, shenzhen.province, shenzhen.district, shenzhen.aoiName))

        // An empty adCode, or a non-zero errorCode such as 12, still produces a callback, but with
        // state 0.
        assertEquals(0, deliver(helper, fix(0, "深圳市", "")).state)
        assertEquals(0, deliver(helper, fix(12, "深圳市", "440304")).state)
        assertTrue(told.all { it.first == "latest" })
        // Five deliveries give five entries: one callback per fix and none for the replaced
        // caller.
        assertEquals(5, told.size)
    }
}
