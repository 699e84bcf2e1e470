package app.core

/** The billing code's name for AppContext. */
typealias AppContextProvider = AppContext
