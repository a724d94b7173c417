package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Context
import com.talvafen.panther.sdk.api.pojo.response.timeline.Config
import com.talvafen.panther.sdk.db.TimeLine
import com.g00fy2.versioncompare.Version
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.lang.reflect.Field

class PlayListService(
    private val vm: PlayListVM,
    val context: Context,
    val storage: PlayListStorage = PlayListStorage(
        vm,
        context
    ),
    private val repo: PlayListRepo = PlayListRepo(),

    ): Callback<TimeLine> {
    private var parentJob : CompletableJob  = Job()
    /**
     * Must stay below parentJob, because the coroutineContext getter reads parentJob while this
     * initializer runs. cancel() therefore stops this scope too.
     */
    private val scope = CoroutineScope(this.coroutineContext)

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main


    fun load() {
        repo.getPlayList().enqueue(this)
    }

    override fun onFailure(call: Call<TimeLine>, t: Throwable) {
        // Every failure falls back to cached data. Any throwable other than an IOException, such
        // as a body that cannot be parsed, would fail the same way again, so it is not retried.
        when(t){
            is IOException -> {
                //network error
                loadCacheData("Something went wrong please check your internet.")
            }
            // any other failure: show the cache and the error
            else -> loadCacheData("Unknown Error")
        }
        Timber.e("onFailure: %s",t.toString())
    }

    // Shows the first cached timeline, then reports the error on the main thread
    private fun loadCacheData(errorMsg: String) {
        scope.launch(Dispatchers.IO) {
            var cache = storage.getSavedTimeLine()
            if (cache.isNotEmpty())
                // Re-inserts the first saved timeline so offline data is shown. With an empty
                // cache, only the error is reported.
                storage.insertTimeLine(cache[0])

            scope.launch(Dispatchers.Main) {
                vm.error.value = errorMsg
            }

        }
    }

    override fun onResponse(
        call: Call<TimeLine>,
        response: Response<TimeLine>
    ) {

        if(response.isSuccessful){
            // A successful response with no body falls back to the cache and shows the error, as a
            // failure does.
            if (response.body() == null)
                return loadCacheData("Unknown Error")

            if(checkVersion(response.body()!!.config)) {
                storage.insertTimeLine(response.body()!!)
            }else{

                AppUpdater.openStoreLink(context, response?.body()?.config?.android?.app_store_link)
                loadCacheData("Your application is outdated. Displaying offline data.")

            }



        }else{

            val msg = when(response.code()){
                404 -> "Server Error 404"
                500 -> "Server is Broken"
                else -> {
                    "Unknown Error"
                }
            }
            loadCacheData(msg)

        }
    }

    private fun checkVersion(config: Config?): Boolean{

        if (config != null) {
            var minVersion = ""

            // The android min_version takes precedence over the general one. A null or empty value
            // falls through to the next.
            if (!config.android?.min_version.isNullOrEmpty()) {
                minVersion = config.android!!.min_version!!
            } else if (!config.min_version.isNullOrEmpty()) {
                minVersion = config.min_version!!
            }

            if (!minVersion.isNullOrEmpty()) {
                // Without a host BuildConfig under the package name (applicationId differing from
                // the namespace) the installed version is unknown, and the app is not held back.
                val installedVersionName = getBuildConfigValue(context, "VERSION_NAME") as? String ?: return true
                // Returns false only when the server minimum is strictly higher than the installed
                // VERSION_NAME, e.g. min "2.1.0" against installed "2.0.9".
                if (Version(minVersion).isHigherThan(installedVersionName)) {
                    return false
                }
            }
        }

        return true
    }

    fun getBuildConfigValue(context: Context, fieldName: String): Any? {
        return try {
            // Reads the host app's BuildConfig by reflection. Any lookup failure yields null.
            val clazz: Class<*> = Class.forName(context.packageName + ".BuildConfig")
            val field: Field = clazz.getField(fieldName)
            field.get(null)
        } catch (e: Exception) {
            null
        }
    }







    fun cancel(){
        parentJob.cancel()
        storage.cancel()
    }

}
