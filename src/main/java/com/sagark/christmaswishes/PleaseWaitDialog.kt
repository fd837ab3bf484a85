/*
 * A ProgressDialog whose message is set once, from the given string, when it is built.
 */
package com.sagark.christmaswishes

import android.app.ProgressDialog
import android.content.Context

/**
 * A dialog that shows the given message while work goes on.
 */
class PleaseWaitDialog(context: Context?, message: String) : ProgressDialog(context) {

    init {
        setMessage(message)
    }
}
