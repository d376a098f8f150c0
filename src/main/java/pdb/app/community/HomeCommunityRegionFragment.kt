package pdb.app.community

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.AdLoadState
import unnamed.LocateState
import unnamed.LocationFetcher

/**
 * The Latest page: the locate banner above the latest posts. The banner's action asks for the
 * location; a fix goes to HomeCommunityViewModel.onLocationChanged, and the banner follows its
 * state (LOADING while locating, then SUCCESS).
 */
class HomeCommunityRegionFragment : CommunityFeedFragment() {

    lateinit var locateView: LocateActionView
        private set

    private lateinit var locationFetcher: LocationFetcher

    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.any { it }) {
            requestLocation()
        } else {
            locateView.updateState { copy(loadState = AdLoadState.NONE) }
        }
    }

    override fun feed() = viewModel.feedFlow

    override fun createHeader(context: Context): View = LocateActionView(context).also { locateView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationFetcher = LocationFetcher(viewLifecycleOwner)
        locateView.onLocateClick = {
            locateView.updateState { copy(loadState = AdLoadState.LOADING) }
            requestLocation()
        }
        locationFetcher.locationState.observe(viewLifecycleOwner) { state ->
            val location = state.location
            // Only a new fix (SUCCESS) counts: a new request re-emits the old location as LOADING.
            if (location != null && state.state == AdLoadState.SUCCESS) {
                locationFetcher.stopUpdates()
                viewModel.onLocationChanged(location)
                // After an earlier success the view model's state stays SUCCESS and is not sent again.
                if (viewModel.uiStateFlow.value.locateState == LocateState.SUCCESS) locateView.updateState { copy(loadState = AdLoadState.SUCCESS) }
            } else if (state.state == AdLoadState.EMPTY || state.state == AdLoadState.NONE) {
                if (locateView.state.loadState == AdLoadState.LOADING) locateView.updateState { copy(loadState = AdLoadState.NONE) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStateFlow.collect { ui ->
                if (ui.locateState != LocateState.NONE) locateView.updateState { copy(loadState = ui.locateState.loadState) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.feedFlow.collect { feed -> locateView.updateState { copy(text = feed?.region.orEmpty()) } }
        }
    }

    private fun requestLocation() {
        val context = requireContext()
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissions.none { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            permissionRequest.launch(permissions)
        } else {
            locationFetcher.requestLocation(context)
        }
    }
}
