/*
 * Singleton that filters messages by a process-wide threshold and forwards them to
 * android.util.Log. The short methods (v, d, i, w, e) choose a severity and pass it into the log
 * overloads. The action variants first build "[action]" padded to a column, followed by the text.
 * The core overload then compares the severity against the shared logLevel, which starts at NONE,
 * so nothing is emitted until setLogLevel is called.
 */
package tv.belsario.omni.utils.logging

import android.util.Log

/**
 * Logger is a custom logging class that contains convenience methods
 * for dynamically logging values based on the dynamic log level
 *
 */
object Logger {
    /*
     *
     * Public constants
     *
     */
    enum class Type(val value: Int) {
        /**
         * Larger values are more verbose; a message passes when its value is at most the current
         * level's value, so level INFO(3) drops DEBUG(4) but keeps WARNING and ERROR.
         */
        VERBOSE(5),
        DEBUG(4),
        INFO(3),
        WARNING(2),
        ERROR(1),
        NONE(0)
    }

    /*
     *
     * Private constants
     *
     */
    private val LOG_TAG = Logger::class.java.simpleName

    /*
     *
     * Private data members
     *
     */
    private var logLevel = Type.NONE

    /*
     *
     * Public methods
     *
     */
    fun setLogLevel(type: Type) {
        // Goes straight to Log.v, so this line is written whatever the current level is.
        Log.v(LOG_TAG, "SetLogLevel = $type")
        logLevel = type
    }

    fun getLogLevel(): Type {
        Log.v(LOG_TAG, "GetLogLevel = $logLevel")
        return logLevel;
    }

    fun v(tag: String, message: String) {
        log(tag,
            message,
            Type.VERBOSE)
    }

    fun v(tag: String, action: String, optionalText: String?) {
        log(tag, action, optionalText, Type.VERBOSE)
    }

    fun i(tag: String, message: String) {
        log(tag,
            message, Type.INFO)
    }

    fun i(tag: String, action: String, optionalText: String?) {
        log(tag, action, optionalText, Type.INFO)
    }

    fun d(tag: String, message: String) {
        log(tag,
            message, Type.DEBUG)
    }

    fun d(tag: String, action: String, optionalText: String?) {
        log(tag, action, optionalText, Type.DEBUG)
    }

    fun w(tag: String, message: String) {
        log(tag,
            message, Type.WARNING)
    }

    fun w(tag: String, action: String, optionalText: String?) {
        log(tag, action, optionalText, Type.WARNING)
    }

    fun e(tag: String, message: String) {
        log(tag,
            message, Type.ERROR)
    }

    fun e(tag: String, message: String, t: Throwable) {
        log(tag,
            message, Type.ERROR, t)
    }

    fun e(tag: String, action: String, optionalText: String?) {
        log(tag, action, optionalText, Type.ERROR)
    }

    /*
     *
     * Logging methods
     *
     */
    fun log(
        tag: String, msg: String,
        type: Type
    ) {
        log(tag, msg, type, null)
    }

    fun log(
        tag: String, msg: String,
        type: Type, t: Throwable?
    ) {
        // At level NONE(0) every real severity (1 to 5) fails this check; a message typed NONE
        // passes but reaches the empty branch.
        if (type.value <= logLevel.value) { //NOSONAR
            when (type) {
                Type.VERBOSE -> Log.v(tag, msg)
                Type.INFO -> Log.i(tag, msg)
                Type.DEBUG -> Log.d(tag, msg)
                Type.WARNING -> Log.w(tag, msg)
                Type.ERROR -> {
                    // Only ERROR makes use of the throwable; the other branches drop it.
                    if (t != null) {
                        Log.e(tag, msg, t) //NOSONAR
                    } else {
                        Log.e(tag, msg)
                    }
                }
                Type.NONE -> {}
            }
        }
    }

    fun log(
        tag: String, action: String,
        optionalText: String?, type: Type
    ) {
        // %-11s left-justifies the bracketed action to at least 11 characters without truncating,
        // so action "load" becomes "[load]" plus five spaces, then a space and the text.
        log(tag, action, optionalText,
            type, "%-11s %s")
    }

    fun log(
        tag: String, action: String,
        optionalText: String?, type: Type, format: String
    ) {
        var optionalText = optionalText
        // Swaps null for an empty string so String.format does not print "null".
        if (optionalText == null) {
            optionalText = ""
        }
        log(tag,
            String.format(format,
                "[$action]",
                optionalText), type)
    }
}
