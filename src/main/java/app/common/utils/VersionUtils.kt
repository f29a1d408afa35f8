package app.common.utils

class VersionUtils {
    companion object {

        /**
         * oldVersion是否比version更新（按“.”分段逐段比较）
         */
        fun isNewer(version: String?, oldVersion: String?): Boolean {
            // True only when oldVersion is larger at the first differing segment. For example,
            // ("1.2.3", "1.3.0") gives true, while equal versions or a null give false.
            // A segment the current version lacks counts as 0, so ("1.2", "1.2.1") gives true.
            var newer = false
            if (version != null && oldVersion != null) {
                val currentVersion = version.split("\\.".toRegex()).toTypedArray()
                val oldVersions = oldVersion.split("\\.".toRegex()).toTypedArray()
                for (i in oldVersions.indices) {
                    val cur = if (i < currentVersion.size) currentVersion[i].toInt() else 0
                    val old = oldVersions[i].toInt()
                    if (old > cur) {
                        newer = true
                        break
                    } else if (old < cur) {
                        break
                    }
                }
            }
            return newer
        }
    }
}
