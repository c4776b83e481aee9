/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package nl.brileto.designtest.utilities

import android.util.Log

object AlmaLog {
    private const val TAG = "AlmaLog"

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
