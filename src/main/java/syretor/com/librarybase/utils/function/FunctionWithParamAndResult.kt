/*
 * A named callback that maps one argument to a result, run by invokeParamAndResult.
 */
package syretor.com.librarybase.utils.function

/**
 * 具有参数 又具有结果回掉
 */
abstract class FunctionWithParamAndResult<Result : Any, Param : Any>(functionName: String) : BaseFunction(functionName) {
    abstract fun function(param: Param): Result
}
