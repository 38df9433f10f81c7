/*
 * Wraps one nullable ChoiceClassTimeVo read from the key choiceClassTimeVo.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class ChoiceClassTimeBean(
    @SerializedName("choiceClassTimeVo") val choiceClassTimeVo: ChoiceClassTimeVo?
) {
}
