/*
 * Starts the SDK when the app process launches. onCreate reads config.json from assets, and only
 * if it parses does it turn on verbose logging and call BelsarioOmni.init. It then launches
 * preLoadDataInBackground on an IO-dispatcher scope, after init has returned. The preload runs a
 * home-category query through the CMS manager when one exists. Subclasses can override it.
 */
package tv.belsario.omni.app

import android.app.Application
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.belsario.omni.BelsarioOmni
import tv.belsario.omni.cms.model.CategoryQuery

open class OmniApp: Application() {

    // A long-lived scope tied to the Application's lifecycle
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Initialize BelsarioOmni
        readJsonFromAssets(this, "config.json")?.let { config ->
            BelsarioOmni.enableVerboseLogging()
            BelsarioOmni.init(this, config)
        }
        // Launch in background
        applicationScope.launch {
            preLoadDataInBackground()
        }
    }

    open suspend fun preLoadDataInBackground() {
        val playListQuery = CategoryQuery("home")
        BelsarioOmni.cmsManager?.executeQuery<Any>(playListQuery)
    }

    /**
     * A missing asset or malformed JSON is printed and yields null, so init is skipped.
     */
    private fun readJsonFromAssets(context: Context, fileName: String): JSONObject? {
        return try {
            context.assets.open(fileName).use {
                inputStream ->
                JSONObject(inputStream.bufferedReader().readText())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
