package tv.belsario.omni.ui.pages.search.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.SearchQuery
import tv.belsario.omni.cms.model.SearchRecommendationsQuery
import tv.belsario.omni.cms.model.SearchResults
import tv.belsario.omni.cms.model.Video

class SearchViewModel : ViewModel() {
	
	companion object {
		private const val TAG = "SearchViewModel"
	}
	
	private val requestIdCounter = AtomicInteger(0)
	/**
	 * Newest request started and newest response applied; both only grow.
	 */
	private var currentRequestId = 0
	private var currentResponseId = 0
	
	private val _currentQuery = MutableStateFlow("")
	val currentQuery: StateFlow<String> = _currentQuery.asStateFlow()
	
	private val _isLastQueryFromMobile = MutableStateFlow(false)
	val isLastQueryFromMobile: StateFlow<Boolean> = _isLastQueryFromMobile.asStateFlow()
	
	private val _lastKeyFromMobile = MutableStateFlow<Char>('a')
	val lastKeyFromMobile: StateFlow<Char> = _lastKeyFromMobile.asStateFlow()
	
	private val _searchResults = MutableStateFlow<List<Video>>(emptyList())
	val searchResults: StateFlow<List<Video>> = _searchResults.asStateFlow()
	
	private val _customMessage = MutableStateFlow<String?>(null)
	val customMessage: StateFlow<String?> = _customMessage.asStateFlow()
	
	private val _isLoading = MutableStateFlow(false)
	val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
	
	private val _focusedVideo = MutableStateFlow<Video?>(null)
	val focusedVideo: StateFlow<Video?> = _focusedVideo.asStateFlow()
	
	var cmsManager : CMSManager? = null
	
	private var lastMobileKeystrokeTimestamp: Long = 0
	private var mobileFocusTimeoutJob: kotlinx.coroutines.Job? = null
	
	private val _shouldFocusFirstResult = MutableStateFlow(false)
	val shouldFocusFirstResult: StateFlow<Boolean> = _shouldFocusFirstResult.asStateFlow()

	
	init {
		// Load initial recommendations
		loadRecommendations()
	}
	
	fun setFocusedVideo(video: Video?) {
		val title = video?.title ?: "null"
		Log.v(TAG, "setFocusedVideo: ${title}")
		_focusedVideo.value = video
	}
	
	private fun loadRecommendations() {
		Log.i(TAG, "Loading initial recommendations")
		// An empty query asks for recommendations instead of search results.
		performSearch("")
	}
	
	fun updateQuery(query: String, fromMobile: Boolean = false) {
		Log.d(TAG, "updateQuery: '$query', fromMobile: $fromMobile")
		
		// Check if query has actually changed
		val queryChanged = query.trim() != _currentQuery.value.trim()
		
		// Handle mobile vs TV remote logic
		if (fromMobile) {
			// Runs before _currentQuery is updated, because it compares against the previous
			// query's length.
			handleMobileInput(query)
		} else {
			handleTVRemoteInput()
		}
		
		_isLastQueryFromMobile.value = fromMobile
		_currentQuery.value = query
		
		if (queryChanged) {
			performSearch(query)
		}
	}
	
	private fun handleMobileInput(query: String) {
		val currentQuery = _currentQuery.value
		
		// Determine if a character was added or deleted
		when {
			// Only a one-character change updates the last key; pasted or replaced text keeps the
			// old value.
			query.length == currentQuery.length + 1 -> {
				// Character added
				_lastKeyFromMobile.value = query.last()
				Log.d(TAG, "updateQuery: New key typed from mobile: '${query.last()}'")
			}
			query.length == currentQuery.length - 1 -> {
				// Character deleted
				_lastKeyFromMobile.value = 0x232B.toChar()
				Log.d(TAG, "updateQuery: Delete key typed from mobile")
			}
		}
		
		// Record timestamp
		lastMobileKeystrokeTimestamp = System.currentTimeMillis()
		
		// Start/restart timeout job
		startMobileFocusTimeout()
	}
	
	private fun handleTVRemoteInput() {
		// If user uses TV remote, cancel any pending mobile focus transfer
		cancelMobileFocusTimeout()
	}
	
	private fun startMobileFocusTimeout() {
		// Cancel existing timeout
		mobileFocusTimeoutJob?.cancel()
		
		// Start new timeout (1 second)
		mobileFocusTimeoutJob = viewModelScope.launch {
			delay(1000)
			Log.d(TAG, "Mobile focus timeout expired")
			
			// Check if we should trigger focus shift
			checkAndTriggerFocusShift()
		}
	}
	
	private fun cancelMobileFocusTimeout() {
		mobileFocusTimeoutJob?.cancel()
		mobileFocusTimeoutJob = null
		Log.d(TAG, "Mobile focus timeout cancelled")
	}
	
	private fun checkAndTriggerFocusShift() {
		// Trigger focus shift if:
		// 1. Query came from mobile
		// 2. The timeout has expired
		// 3. Results are available
		if (_isLastQueryFromMobile.value && 
			shouldFocusResults() &&
			_searchResults.value.isNotEmpty()) {
			
			Log.d(TAG, "Triggering focus shift to first result")
			_shouldFocusFirstResult.value = true
		}
	}
	
	private fun shouldFocusResults(): Boolean {
		val timeSinceLastMobileKey = System.currentTimeMillis() - lastMobileKeystrokeTimestamp
		// 1000 ms matches the timer delay, so a timer started by the latest keystroke passes this
		// check.
		return _isLastQueryFromMobile.value && timeSinceLastMobileKey >= 1000
	}
	
	/**
	 * Must be called once focus has moved. Otherwise the flag stays true, and setting it to true
	 * again emits nothing.
	 */
	fun onFocusShiftHandled() {
		_shouldFocusFirstResult.value = false
	}
	
	private fun performSearch(query: String) {
		Log.d(TAG, "[QUERY]    '$query'")
		
		// Create a unique request ID for this query
		val requestId = requestIdCounter.incrementAndGet()
		// Read again after the delay to tell whether a later call replaced this search.
		currentRequestId = requestId
		
		Log.d(TAG, "[REQ-PRO]  $requestId, '$query'")
		
		viewModelScope.launch {
			_isLoading.value = true

			// add some delay; this acts as debounce
			delay(300)
			
			// Check if this request is still the latest one
			if (requestId < currentRequestId) {
				// A newer search started during the 300 ms wait, so only the newest request
				// reaches the CMS.
				Log.w(TAG, "[REQ-DROP] $requestId, $query, ongoing = ${currentRequestId}")
				return@launch
			}

			// Perform the search
			val result = when {
				query.isEmpty() -> {
					Log.d(TAG, "[REQ-SEND] $requestId, recommendations")
					cmsManager?.executeQuery<SearchResults>(SearchRecommendationsQuery())
				}
				else -> {
					Log.d(TAG, "[REQ-SEND] $requestId, '$query'")
					cmsManager?.executeQuery<SearchResults>(SearchQuery(query))
				}
			}
			
			// Handle the result
			// Drop the response if it's a late response from an older request
			if (requestId > currentResponseId) {
				// Only a response newer than the last applied one is shown. E.g. once request 3 is
				// applied, a late reply for request 2 is ignored. Failures clear results and count as
				// the latest response too.
				when(result) {
					is CMSResult.Success -> {
						Log.v(TAG, "Search results fetched successfully: ${result.data.videos.size}, message: ${result.data.message}")
						_searchResults.value = result.data.videos
						_customMessage.value = result.data.message
						_isLoading.value = false
						
						// Update latest response ID
						currentResponseId = requestId
						
						// Check if we should focus results after search completes
						if (shouldFocusResults() && result.data.videos.isNotEmpty()) {
							Log.d(TAG, "Results arrived after mobile timeout - triggering focus shift")
							_shouldFocusFirstResult.value = true
						}
					}
					else -> {
						Log.e(TAG, "Failed to fetch playlists: ${(result as? CMSResult.Error)?.message}")
						_searchResults.value = emptyList()
						_isLoading.value = false
						currentResponseId = requestId
					}
				}
			} else {
				Log.w(TAG, "[RSP-DROP] $requestId, $query, latest response ID = $currentResponseId")
			}
		}
	}
	
}
