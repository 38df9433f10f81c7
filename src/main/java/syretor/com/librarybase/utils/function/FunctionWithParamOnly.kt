/*
 * A named callback that takes one argument and returns nothing, run by invokeWithParamOnly.
 */
package syretor.com.librarybase.utils.function

/**
 * 具有参数 无返回值回掉
 */
abstract class FunctionWithParamOnly<Param : Any>(functionName: String) : BaseFunction(functionName) {
    abstract fun function(param: Param)
}
