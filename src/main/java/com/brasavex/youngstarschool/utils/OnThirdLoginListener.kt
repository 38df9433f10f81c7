package com.brasavex.youngstarschool.utils

import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean

/**
 * The outcome of a third-party (WeChat) sign-in started by ThirdLoginUtils.
 */
interface OnThirdLoginListener {
    fun onLoginSuccess(thirdInfoBean: ThirdInfoBean)

    /**
     * No reason comes with it, so callers cannot tell one failure from another.
     */
    fun onLoginFail()
}
