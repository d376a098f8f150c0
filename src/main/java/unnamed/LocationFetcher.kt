/*
 * Gets one device location and publishes it as LocationState through LiveData. requestLocation
 * checks permissions and provider availability, marks the state LOADING and starts provider
 * updates. It also launches a coroutine that falls back to the last known fix after 5.5 s. The
 * first fix, or the fallback result, ends the request. stopUpdates removes the listener and drops
 * the manager, and the lifecycle callback set up in init also calls stopUpdates.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.wording.R

/**
 * 定位
 */
class LocationFetcher(
    private val lifecycleOwner: LifecycleOwner,
) {

    /**
     * The manager is fetched lazily and set to null by stopUpdates, so the next request fetches it
     * again.
     */
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var locationJob: Job? = null
    /**
     * This flag stays true from the start of updates until the listener gets a fix or the fallback
     * job completes, and it blocks overlapping requests.
     */
    private val requesting = AtomicBoolean(false)

    private val mutableLocationState = MutableLiveData(LocationState(null))

    /**
     * 定位结果
     */
    val locationState: LiveData<LocationState> = mutableLocationState

    init {
        // The lifecycle is given a block that tears down updates by calling stopUpdates.
        lifecycleOwner.lifecycle.observe {
            stopUpdates()
        }
    }

    /**
     * Returns true only when updates were started. It returns false when a request is already
     * running, no location permission is granted, location is off, or there is no enabled
     * provider.
     */
    fun requestLocation(context: Context): Boolean {
        if (requesting.get()) {
            return false
        }
        val accessFineLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val accessCoarseLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        if (!accessFineLocation && !accessCoarseLocation) {
            return false
        }
        if (locationManager == null) {
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        // The copy keeps any earlier location and changes only the state.
        mutableLocationState.value = mutableLocationState
            .value?.copy(state = AdLoadState.LOADING)
        // isLocationEnabled exists only from API 28 on, so older devices go straight to the
        // provider check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!locationManager!!.isLocationEnabled) {
                mutableLocationState.value = mutableLocationState
                    .value?.copy(state = AdLoadState.EMPTY)
                val text = appContext().getString(R.string.location_not_availability)
                AppToast.show(text)
                return false
            }
        }
        // Passing true limits the result to enabled providers, so null or an empty name means
        // nothing can supply a fix.
        val bestProvider = locationManager!!.getBestProvider(Criteria(), true)
        if (bestProvider == null || bestProvider.isEmpty()) {
            mutableLocationState.value = mutableLocationState
                .value?.copy(state = AdLoadState.EMPTY)
            val text = appContext().getString(R.string.location_not_availability)
            AppToast.show(text)
            return false
        }
        requesting.set(true)
        // The listener is created once and reused for every later request.
        if (locationListener == null) {
            locationListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    mutableLocationState.value = LocationState(
                        location = location,
                        state = AdLoadState.SUCCESS,
                    )
                    // Cancelling the job also fires its completion handler, which clears
                    // requesting as well.
                    locationJob?.cancel()
                    requesting.set(false)
                }

                // Default implementations are called inside runCatching so that failures are swallowed
                override fun onLocationChanged(locations: MutableList<Location>) {
                    runCatching { super.onLocationChanged(locations) }
                }

                override fun onFlushComplete(requestCode: Int) {
                    super.onFlushComplete(requestCode)
                }

                override fun onProviderDisabled(provider: String) {
                    runCatching { super.onProviderDisabled(provider) }
                }

                override fun onProviderEnabled(provider: String) {
                    runCatching { super.onProviderEnabled(provider) }
                }

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    runCatching { super.onStatusChanged(provider, status, extras) }
                }
            }
        }
        // Updates come at most every 5000 ms or 50 m. With no Looper given, callbacks arrive on
        // the calling thread, and setting the LiveData value needs the main thread, so call
        // requestLocation from the main thread.
        locationManager!!.requestLocationUpdates(
            bestProvider,
            5000L,
            50f, // 移动50m检测一次
            locationListener!!,
        )
        locationJob?.cancel()
        // The 5500 ms wait gives the first 5000 ms update interval a 500 ms margin before falling
        // back.
        locationJob = lifecycleOwner.lifecycleScope.launch {
            delay(5500L)
            // If stopUpdates has already cleared the manager, this yields null and the state
            // becomes NONE.
            val lastKnownLocation = locationManager?.getLastKnownLocation(bestProvider)
            if (lastKnownLocation != null) {
                mutableLocationState.value = LocationState(
                    location = lastKnownLocation,
                    state = AdLoadState.SUCCESS,
                )
                stopUpdates()
            } else {
                mutableLocationState.value = mutableLocationState
                    .value?.copy(state = AdLoadState.NONE)
            }
        }
        // This runs whether the job finishes or is cancelled, so requesting is always cleared.
        locationJob?.invokeOnCompletion {
            requesting.set(false)
        }
        return true
    }

    fun stopUpdates() {
        // A pending fallback job keeps running after this call, and it then finds no manager.
        if (locationListener != null && locationManager != null) {
            locationManager!!.removeUpdates(locationListener!!)
        }
        locationManager = null
    }

    companion object

}
