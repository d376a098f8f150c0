package unnamed

/**
 * The state of a load (an ad, a page, a location fix). The constants serve most callers;
 * [Loading] also says which ad is loading.
 */
sealed class AdLoadState {
    object NONE : AdLoadState()
    object LOADING : AdLoadState()
    object SUCCESS : AdLoadState()
    object ERROR : AdLoadState()
    object EMPTY : AdLoadState()
    object NO_MORE : AdLoadState()

    data class Loading(val adKey: String) : AdLoadState()
}

/**
 * A location fix and the state of the request that got it.
 */
data class LocationState(val location: android.location.Location?, val state: AdLoadState = AdLoadState.NONE)
