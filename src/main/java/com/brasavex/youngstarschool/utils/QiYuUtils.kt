package com.brasavex.youngstarschool.utils

import android.content.Context
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import syretor.com.librarybase.utils.GlideImageLoader

/**
 * Customer service through QiYu: set up once with the app, then opened from a course (its name
 * and classId go with the request) or to ask for a change of real-name info.
 */
object QiYuUtils {
    /**
     * Must run before either open call.
     */
    fun init(context: Context) {
        Unicorn.init(context, "", YSFOptions(), GlideImageLoader(context))
    }

    fun openQYServiceForCourse(context: Context, courseName: String, classId: String) {
        // The course link, name and classId tell the service which course the request is about.
        Unicorn.openServiceActivity(context, courseName, ConsultSource("course?classId=$classId", courseName, classId))
    }

    fun openQYServiceForChangeReal(context: Context) {
        Unicorn.openServiceActivity(context, "修改实名信息", ConsultSource("realInfo", "修改实名信息", ""))
    }
}
