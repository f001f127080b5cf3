/*
 * Feeds a program guide screen by turning a CMS category subscription into a list of live channels
 * and then filling in each channel's schedule on demand. Set cmsManager first, then call
 * loadContent. It maps the first playlist's live videos to channels, autoplays the first channel
 * and publishes the channels with any schedules already cached. loadProgramsForChannel fetches one
 * channel's programs, caches them in channelProgramsMap and loadedChannels, and republishes the
 * whole guide through epgData. Failures reach observers through error as a message that is reset
 * to null straight away.
 */
package tv.belsario.omni.ui.pages.epg.viewmodel

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.threeten.bp.Instant
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.Category
import tv.belsario.omni.cms.model.CategoryQuery
import tv.belsario.omni.cms.model.LiveProgram
import tv.belsario.omni.cms.model.LiveProgramQuery
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.epg.entity.ProgramGuideChannel
import tv.belsario.omni.epg.entity.ProgramGuideSchedule
import tv.belsario.omni.ui.pages.epg.internal.SimpleChannel
import tv.belsario.omni.ui.pages.epg.internal.SimpleProgram

class EPGViewModel : ViewModel() {

    /**
     * The pair holds the channel list and a map from channel id to its schedules. Each post uses a
     * toMap copy, so observers never hold the mutable cache itself.
     */
    private val _epgData = MutableLiveData<Pair<List<ProgramGuideChannel>, Map<String, List<ProgramGuideSchedule<SimpleProgram>>>>>()
    val epgData: LiveData<Pair<List<ProgramGuideChannel>, Map<String, List<ProgramGuideSchedule<SimpleProgram>>>>> get() = _epgData

    private val _selectedChannel = MutableLiveData<ProgramGuideChannel>()
    val selectedChannel: LiveData<ProgramGuideChannel> get() = _selectedChannel

    /**
     * Every error message is set and then cleared to null at once. Observers see the message and
     * then null, and the value at rest is null.
     */
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> get() = _error

    /**
     * Reset by each loadContent call, so autoplay happens once per load even when the subscription
     * emits many times.
     */
    private var isPlaying = false
    private var contentJob: Job? = null

    /**
     * When this is null, loadContent returns without publishing anything, and
     * loadProgramsForChannel only logs a failure.
     */
    var cmsManager: CMSManager? = null

    companion object {
        private const val TAG = "EPGViewModel"
    }

    /**
     * Keeps the latest channel list so that loadProgramsForChannel can republish it together with
     * new schedules.
     */
    private var channelsList: List<ProgramGuideChannel> = emptyList()
    private val channelProgramsMap = mutableMapOf<String, List<ProgramGuideSchedule<SimpleProgram>>>()
    /**
     * Holds a channel id only after its fetch succeeds. A failed fetch can therefore be retried,
     * but a call made while a fetch is still running starts a second fetch.
     */
    private val loadedChannels = mutableSetOf<String>()

    fun loadContent(categoryId: String) {
        isPlaying = false

        // One subscription at a time: a reload replaces the collector of the one before.
        contentJob?.cancel()
        contentJob = viewModelScope.launch {
            // The collector below runs for every emission of the subscription until contentJob is
            // cancelled.
            val flow = cmsManager?.subscribeQuery<Category>(CategoryQuery(categoryId, true)) ?: return@launch

            flow.collect { result ->
                Log.d(TAG, "CMS Result: $result")
                when (result) {
                    is CMSResult.Success -> {
                        Log.v(TAG, "Playlists fetched successfully: ${result.data.playlists.size}")

                        // Only the first playlist of the category is used, and any other playlists
                        // are ignored.
                        result.data.playlists.firstOrNull()?.let { playlist ->
                            val liveChannels = playlist.videos.filterIsInstance<Video.LiveChannel>()
                            if (liveChannels.isEmpty()) {
                                Log.e(TAG, "No live channels found in playlist")
                                _error.value = "No live channels available for category: $categoryId"
                                // Clearing right after setting makes the message act as a single
                                // event, so it is not shown again on a later observation.
                                _error.value = null
                                return@let
                            }

                            // Convert channels
                            channelsList = liveChannels.map { channel ->
                                SimpleChannel(
                                    id = channel.id,
                                    name = channel.title.toSpanned(),
                                    horizontalThumbnail = channel.images.epgThumbnail?.baseUrl,
                                    verticalThumbnail = channel.images.thumbnail.baseUrl,
                                    null,
                                    videoUrl = channel.videoUrl,
                                    gamAssetKey = ""
                                )
                            }

                            // Autoplay the first channel
                            if (!isPlaying) {
                                // The first channel is posted only when it differs from the
                                // current selection. A repeat emission with an equal channel
                                // therefore does not restart playback.
                                channelsList.firstOrNull()?.let { firstChannel ->
                                    if (_selectedChannel.value != firstChannel) {
                                        _selectedChannel.postValue(firstChannel)
                                    }
                                    isPlaying = true
                                }
                            }

                            // Initialize empty EPG programs for the channels not loaded yet
                            val initialProgramsMap = channelsList.associate { channel ->
                                channel.id to (channelProgramsMap[channel.id] ?: emptyList<ProgramGuideSchedule<SimpleProgram>>())
                            }
                            // Listed channels keep the schedules already loaded. Entries for
                            // channels missing from this list stay in the map.
                            channelProgramsMap.putAll(initialProgramsMap)

                            // Update EPG data
                            _epgData.postValue(Pair(channelsList, channelProgramsMap.toMap()))

                            Log.v(TAG, "EPG channels loaded: ${channelsList.size}")
                        } ?: run {
                            Log.e(TAG, "No playlists found")
                            _error.value = "No playlists available for category: $categoryId"
                            _error.value = null
                        }
                    }
                    is CMSResult.Error -> {
                        Log.e(TAG, "Failed to fetch playlists: ${result.message}")
                        _error.value = "No content available for category: $categoryId"
                        _error.value = null
                    }
                }
            }
        }
    }

    /**
     * Fetches the schedule of one channel once and merges it into the published guide. It is meant
     * to be called lazily, for example as a channel row becomes visible.
     */
    fun loadProgramsForChannel(channelId: String) {
        // Skips channels already fetched successfully; clearChannels resets this check.
        if (loadedChannels.contains(channelId)) return

        Log.d(TAG, "Loading programs for channel: $channelId")
        viewModelScope.launch {
            val programsResult = cmsManager?.executeQuery<List<LiveProgram>>(LiveProgramQuery(channelId))

            when (programsResult) {
                is CMSResult.Success -> {
                    Log.v(TAG, "Programs fetched successfully for channel $channelId: ${programsResult.data.size}")

                    val programs = programsResult.data.map { programDetails ->
                        val simpleProgram = SimpleProgram(
                            id = programDetails.id.toString(),
                            title = programDetails.title,
                            channelId = channelId,
                            description = programDetails.description,
                            metadata = JSONObject(),
                        )

                        // Start and end are epoch milliseconds, so a program with startsAtMillis 0
                        // maps to 1970-01-01T00:00Z.
                        ProgramGuideSchedule.createScheduleWithProgram(
                            programDetails.id,
                            Instant.ofEpochMilli(programDetails.startsAtMillis),
                            Instant.ofEpochMilli(programDetails.endsAtMillis),
                            true,
                            programDetails.title,
                            simpleProgram,
                        )
                    }

                    // Update the programs for this specific channel
                    channelProgramsMap[channelId] = programs
                    // Marked only on success, so a failure does not block later attempts.
                    loadedChannels.add(channelId)

                    // Update the entire map and trigger LiveData update
                    _epgData.postValue(Pair(channelsList, channelProgramsMap.toMap()))

                    Log.v(TAG, "Programs updated for channel $channelId")
                }
                else -> {
                    // This branch handles both a CMS error and a null result when cmsManager is
                    // unset. In the null case the logged message is null.
                    Log.e(TAG, "Failed to fetch programs for channel $channelId: ${(programsResult as? CMSResult.Error)?.message}")
                }
            }
        }
    }

    /**
     * Only the fetched markers are cleared. Cached schedules stay in channelProgramsMap and are
     * still published until a new fetch replaces them.
     */
    fun clearChannels() {
        loadedChannels.clear()
    }

    /**
     * Parses a channel title as HTML, so markup and entities become styled text rather than
     * literal characters.
     */
    private fun String.toSpanned(): Spanned {
        // FROM_HTML_MODE_COMPACT exists only from API 24. Older versions fall back to the
        // single-argument overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)
        }
    }
}
