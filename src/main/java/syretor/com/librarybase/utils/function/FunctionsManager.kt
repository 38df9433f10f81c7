/*
 * Keeps one shared registry that maps names to BaseFunction callbacks. The map is created on the
 * first addFunction. Each invoke method looks up the name and calls the callback only if the
 * stored object is the expected subclass. Exceptions thrown during the call are printed and
 * swallowed.
 */
package syretor.com.librarybase.utils.function

import android.text.TextUtils

/**
 * 回调管理
 */
class FunctionsManager private constructor() {
    private var functions: HashMap<String, BaseFunction>? = null

    companion object {
        val instance = FunctionsManager()

    }


    /**
     * 添加回掉
     * @param function
     */
    fun addFunction(function: BaseFunction) {
        if (functions == null)
            functions = HashMap()
        // Adding a name that is already registered replaces the earlier callback, whatever its
        // type.
        functions!![function.functionName] = function
    }

    fun removeFunction(functionName: String) {
        if (functions == null)
            return
        functions!!.remove(functionName)
    }

    /**
     * 执行无参数无返回值
     * @param functionName
     */
    fun invokeNPNR(functionName: String) {
        if (functions == null)
            return
        if (TextUtils.isEmpty(functionName))
            return

        try {
            val fun1 = functions!![functionName]
            // If the name is registered under a different callback type, the call does nothing.
            if (fun1 != null && fun1 is FunctionNoParamNoResult) {
                fun1.function()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 执行存在一个参数同时无返回值的回调
     * @param functionName 回调函数名
     * @param param
     */
    fun <Param : Any> invokeWithParamOnly(functionName: String, param: Param) {
        if (functions == null)
            return
        if (TextUtils.isEmpty(functionName))
            return

        try {
            val fun1 = functions!![functionName]
            if (fun1 != null && fun1 is FunctionWithParamOnly<*>) {
                // This cast is unchecked because Param is erased. A wrong argument type fails
                // inside function with a ClassCastException, which the catch below absorbs.
                val function = fun1 as FunctionWithParamOnly<Param>
                function.function(param)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 执行存在无参数同时带有返回值的回调
     * @param functionName
     * @param defaultResult
     */
    fun <Result : Any> invokeWithResultOnly(functionName: String, defaultResult: Result): Result? {
        if (functions == null)
            return null
        if (TextUtils.isEmpty(functionName))
            return null

        try {
            val fun1 = functions!![functionName]
            if (fun1 != null && fun1 is FunctionWithResultOnly<*>) {
                return (fun1 as FunctionWithResultOnly<Result>).function()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultResult
    }


    /**
     * Follows the same null and default rules as invokeWithResultOnly.
     */
    fun <Result : Any, Param : Any> invokeParamAndResult(functionName: String, param: Param, defaultRes: Result): Result? {
        if (functions == null)
            return null
        if (TextUtils.isEmpty(functionName))
            return null

        try {
            val fun1 = functions!![functionName]
            if (fun1 != null && fun1 is FunctionWithParamAndResult<*, *>) {
                return (fun1 as FunctionWithParamAndResult<Result, Param>).function(param)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultRes
    }

}
