/*
 * Reads device identifiers and descriptive strings from Android system services and Build fields,
 * each exposed as a computed property that is re-read on every access. mobileDeviceId and phoneId
 * hash concatenations of the IMEI, MAC and pseudo ID through Md5Utils, so their value changes
 * whenever one part changes, such as a MAC that is unavailable offline. The lint suppressions
 * cover hardware-id and permission checks, and IMEI needs READ_PHONE_STATE to be granted. The
 * class can't be built; its members are reached only through the companion object.
 */
package syretor.com.librarybase.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import java.util.UUID

@SuppressLint("HardwareIds", "MissingPermission")
class DeviceInfoUtils private constructor() {

    /**
     * Throwing here means even a reflective call to the private constructor fails.
     */
    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {

        //获取手机MAC，链接网络之后可以正常取值，没网络时候获取不到值
        val phoneMacId: String
            get() {
                // The WifiManager is taken from the application context.
                val wifiman = Utils.getApp()!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiinfo = wifiman.connectionInfo
                return wifiinfo.macAddress
            }


        /**
         * 获取手机IMEI(设备标识符)
         * 需添加权限 <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
         *
         * @return 手机IMEI
         */
        val phoneIMEI: String
            get() {
                // Stays empty when deviceId is null or the lookup throws, for example on a missing
                // permission.
                var phoneImei = ""

                try {
                    val tm = Utils.getApp()!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    phoneImei = tm.deviceId ?: ""
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }

                return phoneImei
            }


        /**
         * 获取唯一标识设备的Pseudo ID
         * 获取设备为基值来获取以硬件信息来获取其唯一的id
         *
         * @return String
         */
        val pseudoUniqueID: String
            get() {
                // Each Build field adds one digit, its length mod 10, after the fixed prefix;
                // MODEL "Pixel 5" has length 7 and adds "7".
                val devIDShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                        Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                        Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                        Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                        Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                        Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                        Build.USER.length % 10 //13位

                // The two hash codes become the high and low halves of the UUID, so the same build
                // values and serial always give the same string.
                val serial = Build.SERIAL
                return UUID(devIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
            }

        /**
         * 获取全局唯一标识设备的Id
         *
         * @return String
         */
        val mobileDeviceId: String
            get() = Md5Utils.getMD5Str(phoneIMEI + phoneMacId + pseudoUniqueID)


        /**
         * 获取手机型号，制造商
         *
         * @return String
         */
        val phoneName: String
            get() {
                // "UNKNOWN" survives only if building the string throws; trim strips the ends
                // only, so "Google_Pixel 5" keeps its inner space.
                var result = "UNKNOWN"

                try {
                    val manufacturer = Build.MANUFACTURER
                    val model = Build.MODEL
                    result = (manufacturer + "_" + model).trim()
                } catch (e: Exception) {
                }

                return result
            }


        /**
         * Return the android id of device.
         *
         * @return the android id of device
         */
        val androidId: String
            @SuppressLint("HardwareIds")
            get() = Settings.System.getString(Utils.getApp()!!.applicationContext.contentResolver, Settings.System.ANDROID_ID)

        // return the serial of device.
        val serialNumber: String
            @SuppressLint("HardwareIds", "MissingPermission")
            get() = Build.SERIAL

        /**
         * Unlike mobileDeviceId, this leaves out the pseudo ID; with an empty IMEI only the MAC is
         * hashed.
         */
        val phoneId: String
            get() = Md5Utils.getMD5Str(phoneIMEI + phoneMacId)

        //获取当前系统版本号
        val systemVersion
            get() = Build.VERSION.RELEASE
    }
}
