// Small working replacement of Anko Commons (org.jetbrains.anko): doAsync {} runs a task on a worker thread;
// uiThread {} inside it runs code on the main thread while the receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Anko's doAsync also takes an exceptionHandler that prints the stack trace by default; this stub
 * has none and logs the failure instead.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("Anko", "doAsync task failed", t)
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        mainHandler.post { f(receiver) }
    }
    return true
}
