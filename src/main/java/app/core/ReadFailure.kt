package app.core

/**
 * 错误状态
 */
class ReadFailure(val readException: Throwable) : ReadResult()
