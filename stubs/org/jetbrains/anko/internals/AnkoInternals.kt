// Small working replacement of Anko Commons (org.jetbrains.anko): the internal helper that starts an activity with
// its extras (called by startActivity<T>() and, from Java, directly). Only the members the app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            putExtra(intent, key, value)
        }
        // Only an activity can start another in its own task.
        if (ctx !is Activity) {
            // Anko itself starts the intent without adding this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    @Suppress("UNCHECKED_CAST")
    private fun putExtra(intent: Intent, key: String, value: Any?) {
        // Anko throws its own AnkoException, not IllegalArgumentException, for an unsupported
        // type, and has no ArrayList case, so a list goes in there as Serializable.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is ArrayList<*> -> when {
                value.all { it is Parcelable } -> intent.putParcelableArrayListExtra(key, value as ArrayList<Parcelable>)
                value.all { it is String } -> intent.putStringArrayListExtra(key, value as ArrayList<String>)
                else -> intent.putExtra(key, value as Serializable)
            }
            is Array<*> -> when {
                value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable>)
                value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Array<CharSequence>)
                else -> intent.putExtra(key, value as Serializable)
            }
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
