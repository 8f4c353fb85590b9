package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.DisplayMetrics
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

/** Device helpers the reader and the download manager use. */
object DeviceUtils {
    fun isTablet(context: Context): Boolean = ScreenUtils.isTablet(context)

    fun getDisplayMetrics(context: Context): DisplayMetrics? = ScreenUtils.getDisplayMetrics(context)

    fun <T> toLiveData(flow: Flow<T>): LiveData<T> = flow.asLiveData()

    fun getDefaultSharedPreferences(context: Context): SharedPreferences = PreferenceAccess.getDefaultSharedPreferences(context)
}

fun DataSource2.isTablet(context: Context): Boolean = ScreenUtils.isTablet(context)
