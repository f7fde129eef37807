/*
 * Creates asynchronous Handlers on a given Looper, with the method chosen by API level. The first
 * use of the object also builds a MainHandlerDispatcher on the main looper.
 */
package app.frame

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds the main-looper dispatcher once; any failure is swallowed.
        runCatching { MainHandlerDispatcher(createAsyncHandler(Looper.getMainLooper())) }.getOrNull()
    }

    fun createAsyncHandler(looper: Looper): Handler {
        // On API 28 and later, Handler.createAsync is looked up and called by reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }
        return try {
            // Earlier versions try the constructor that takes an async flag and pass true. If that
            // constructor is missing, a plain Handler is returned instead.
            val ctor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            ctor.newInstance(looper, null, true)
        } catch (_: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
