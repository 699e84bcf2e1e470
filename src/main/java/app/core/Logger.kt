package app.core

/** The logger the home screen reports handled failures to (CommonUtils.Logger, through the ErrorReporter). */
fun logger(): CommonUtils.Logger = CommonUtils.logger()
