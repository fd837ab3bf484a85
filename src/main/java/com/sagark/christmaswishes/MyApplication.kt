/*
 * Application subclass whose companion has one static stack-trace printer.
 */
package com.sagark.christmaswishes

import android.app.Application

/**
 * The app's [Application]; the manifest names it.
 */
class MyApplication : Application() {

    companion object {
        /**
         * Lets Java call it as MyApplication.printStackTrace.
         */
        @JvmStatic
        fun printStackTrace(e: Exception) {
            e.printStackTrace()
        }
    }
}
