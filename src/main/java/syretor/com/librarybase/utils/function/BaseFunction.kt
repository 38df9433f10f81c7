package syretor.com.librarybase.utils.function

/**
 * 带名称的回调基类
 */
abstract class BaseFunction(var functionName: String)
