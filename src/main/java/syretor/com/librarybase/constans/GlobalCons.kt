/*
 * Holds shared constants in one object: string keys, integer flags and length limits, integer
 * request codes and a notification channel name. Everything is a compile-time const, so its value
 * is inlined where it is used.
 */
package syretor.com.librarybase.constans

object GlobalCons {
    const val URL = "url"
    const val CROP = "crop"
    const val MEDAL_ID = "medalId"
    /**
     * NO and YES are the integer flags 0 and 1, kept apart from the string gender codes below.
     */
    const val NO = 0
    const val YES = 1
    const val MOBILE = "mobile"
    const val COURSE_NAME = "courseName"
    const val CLASS_TIME_INFO = "classTimeInfo"
    const val PLACE = "place"
    const val COURSE_ID = "courseId"
    const val CLASS_ID = "classId"
    const val GENDER = "gender"
    /**
     * Gender codes are the strings "1" and "0", so comparing them with the Int NO or YES never
     * matches.
     */
    const val GENDER_BOY = "1"
    const val GENDER_GIRL = "0"
    /**
     * An 11-character length for a mobile number.
     */
    const val MOBILE_LENGTH = 11
    const val PLAN_ID = "planId"
    const val TASK_ID = "taskId"
    /**
     * Password length bounds are 18 at most and 6 at least.
     */
    const val PWD_MAX_LENGTH = 18
    const val PWD_MIN_LENGTH = 6
    const val SELECTED_IMG = "selectedImg"
    const val MAX_SELECT_NUM = "maxSelectNum"
    const val IMAGE_PATH = "imagePath"
    const val IMAGE_PATH_CROP = "imagePathCrop"
    /**
     * Request codes run consecutively from 101 to 110 with no duplicates, so a new one would take
     * 111.
     */
    const val REQUEST_CODE_SELECT_PHOTO = 101
    const val REQUEST_CODE_CAMERA = 102
    const val REQUEST_CLOCK = 103
    const val REQUEST_CROP_PHOTO = 104
    const val REQUEST_CODE_CHANGE_PLAN = 105
    const val REQUEST_CODE_SELECT_CLASS_PLACE = 106
    const val REQUEST_CODE_SELECT_CLASS_TIME = 107
    const val REQUEST_CODE_GET_MEDAL = 108
    const val REQUEST_CODE_SET_REMIND_MOBILE = 109
    const val REQUEST_CODE_SET_REAL_INFO = 110
    const val NOTIFICATION_CHANNEL_MSG = "notification_message"
    const val TASK_NAME = "taskName"
    const val PLAN_NAME = "planName"
    const val IS_FIRST_LAUNCH = "isFirstLaunch"
    const val VERIFY_CODE_LENGTH = 4
    const val STATE = "state"
    const val IS_FOR_LAUNCHER = "isForLauncher"
    const val TAG_RESTART_DIALOG = "selectedImg"
    const val STUDENT_ID = "studentId"
    const val STUDENT_PLAN_ID = "studentPlanId"
    const val TARGET = "target"
    const val TAG = "tag"
    const val TAG_CLOCK = "tagClock"
    const val THIRD_CHANNEL_WX = "01"
}
