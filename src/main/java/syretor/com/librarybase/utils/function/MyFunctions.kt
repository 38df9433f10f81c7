/*
 * Shared name constants used to register and invoke callbacks through FunctionsManager.
 */
package syretor.com.librarybase.utils.function

/**
 * 简单约定的几个回调名
 */
object MyFunctions {

    // 去微信支付
    const val GO_WX_PAY = "goWxPay"

    const val WITH_MEDAL = "with_medal"

    const val STUDY_PAGER_CHANGE = "studyPagerChange"

}
