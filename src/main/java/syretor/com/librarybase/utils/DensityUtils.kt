package syretor.com.librarybase.utils

class DensityUtils private constructor() {

    init {
        // Blocks instantiation even by reflection; only the companion members are meant to be
        // used.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        /**
         * dp to px
         *
         * @param dpValue dp value
         * @return px value
         */
        fun dp2px(dpValue: Float): Float {
            val scale = Utils.getApp()!!.resources.displayMetrics.density
            // Adding 0.5f rounds to nearest only once the caller truncates to Int; kept as Float,
            // the result is half a pixel high (1dp at density 2.0 gives 2.5).
            return dpValue * scale + 0.5f
        }

        /**
         * px to dp
         *
         * @param pxValue px value
         * @return dp value
         */
        fun px2dp(pxValue: Float): Float {
            val scale = Utils.getApp()!!.resources.displayMetrics.density
            // Exact, with no rounding offset: 3px at density 2.0 gives 1.5.
            return pxValue / scale
        }

        /**
         * sp to px
         *
         * @param spValue sp value
         * @return px value
         */
        fun sp2px(spValue: Float): Float {
            // scaledDensity includes the user's font scale, so the result changes with the system
            // font size setting.
            val fontScale = Utils.getApp()!!.resources.displayMetrics.scaledDensity
            return spValue * fontScale + 0.5f
        }

        /**
         * px to sp
         *
         * @param pxValue px value
         * @return sp value
         */
        fun px2sp(pxValue: Float): Float {
            val fontScale = Utils.getApp()!!.resources.displayMetrics.scaledDensity
            return pxValue / fontScale
        }
    }
}
