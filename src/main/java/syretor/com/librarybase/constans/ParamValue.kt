/*
 * Holds string parameter values: three password-update modes "1" to "3", plus task and head
 * labels.
 */
package syretor.com.librarybase.constans

object ParamValue {
    const val UPDATE_PASSWORD_SET = "1"
    const val UPDATE_PASSWORD_MODIFY = "2"
    const val UPDATE_PASSWORD_FORGET = "3"
    const val TASK = "task"
    const val HEAD = "head"
}
