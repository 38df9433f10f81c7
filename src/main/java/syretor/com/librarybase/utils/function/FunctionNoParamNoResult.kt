/*
 * A named callback that takes no argument and returns nothing, run by invokeNPNR.
 */
package syretor.com.librarybase.utils.function

abstract class FunctionNoParamNoResult(functionName: String) : BaseFunction(functionName) {
    abstract fun function()
}
