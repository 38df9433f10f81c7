/*
 * A named callback that takes no argument and returns a result, run by invokeWithResultOnly.
 */
package syretor.com.librarybase.utils.function

/**
 * 具有返回值无参数回掉
 */
abstract class FunctionWithResultOnly<Result : Any>(functionName: String) : BaseFunction(functionName) {
    abstract fun function(): Result
}
