package app.core

/** The TechStatistics event builder is TrackEvent with category, tag (its action) and args. */
var TrackEvent.tag: String?
    get() = properties["action"] as String?
    set(value) = setAction(value)

fun TrackEvent.arg(value: Any?, key: String) = put(value, key)
