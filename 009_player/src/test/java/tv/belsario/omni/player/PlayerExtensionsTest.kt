/*
 * Tests two player extensions without outside services: GUIDResolutionExtension over a CMS whose
 * lookups the test answers in any order, and the DAI ad extension over IMA objects built as
 * dynamic proxies. The main looper is idled by hand so that work the extensions post to it runs
 * between steps. Each test gets its own ExoPlayerImpl, released afterwards.
 */
package tv.belsario.omni.player

import android.os.Looper
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.CuePoint
import com.google.ads.interactivemedia.v3.api.StreamManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.belsario.omni.cms.CMSManager
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.model.StreamInfo
import tv.belsario.omni.cms.model.StreamInfoQuery
import tv.belsario.omni.cms.model.StreamUrl
import tv.belsario.omni.player.base.OmniPlayerExtension
import tv.belsario.omni.player.extensions.GUIDResolutionExtension
import tv.belsario.omni.player.extensions.ads.OmniGoogleDAIAdTrackingExtension
import tv.belsario.omni.player.implmentations.exoplayer.ExoPlayerImpl
import tv.belsario.omni.player.model.PlayerPlaybackInfo

@RunWith(RobolectricTestRunner::class)
class PlayerExtensionsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val exo = ExoPlayerImpl()

    @After
    fun tearDown() = exo.release()

    private fun video(id: String) = PlayerPlaybackInfo(
        guid = id, url = "", title = id, programTitle = id, description = null, posterUrl = null, isLive = false
    )

    /** A CMS whose stream info lookups answer when the test completes them. */
    private class Lookups : CMSManager {
        // One deferred per video id, created by whichever comes first, the query or the answer, so
        // the test can answer before or after the lookup starts.
        val pending = mutableMapOf<String, CompletableDeferred<CMSResult<StreamInfo>>>()

        private fun of(id: String) = pending.getOrPut(id) { CompletableDeferred() }

        fun answer(id: String) =
            of(id).complete(CMSResult.Success(StreamInfo(id, mapOf("hls" to StreamUrl("https://cdn/$id.m3u8", "hls")))))

        // Suspends until the test answers that id; any query other than a StreamInfoQuery fails
        // the cast.
        @Suppress("UNCHECKED_CAST")
        override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> =
            of((query as StreamInfoQuery).videoId).await() as CMSResult<T>

        override suspend fun <T> subscribeQuery(query: OmniCMSQuery): Flow<CMSResult<T>> = throw UnsupportedOperationException()
        override suspend fun unsubscribeQuery(query: OmniCMSQuery) = false
        override fun cleanup() {}
    }

    @Test
    fun aLookupThatFinishesAfterANewerVideosDoesNotReplaceIt() {
        val played = mutableListOf<String?>()
        // Records the URL each video reaches the wrapped extension with; video() gives an empty
        // URL, so an empty entry would mean an unresolved video got through.
        val inner = object : OmniPlayerExtension(exo) {
            override fun setVideoInfo(videoInfo: PlayerPlaybackInfo, onSet: (PlayerPlaybackInfo) -> Unit) {
                played += videoInfo.url
            }
        }
        val cms = Lookups()
        val guids = GUIDResolutionExtension(inner, cms)

        guids.setVideoInfo(video("m1")) {}
        guids.setVideoInfo(video("m2")) {}
        // Idling lets both lookups start and suspend before either is answered.
        shadowOf(Looper.getMainLooper()).idle()
        // m2's answer comes first, then the older m1's; the assertion expects m1's late result not
        // to replace m2, so only m2's URL is recorded.
        cms.answer("m2")
        shadowOf(Looper.getMainLooper()).idle()
        cms.answer("m1")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("https://cdn/m2.m3u8"), played)
    }

    /** IMA's side: a stream manager with an unplayed ad break at 5 s, loaded for the DAI video. */
    private fun loadStreamManager(dai: OmniGoogleDAIAdTrackingExtension) {
        // The cue point answers 5,000 ms for its start time and false to any other query, such as
        // whether it was played.
        val cuePoint = fake<CuePoint> { if (it == "getStartTimeMs") 5_000L else false }
        val manager = fake<StreamManager> { if (it == "getPreviousCuePointForStreamTimeMs") cuePoint else null }
        // Every call on the loaded event returns the stream manager.
        dai.onAdsManagerLoaded(fake<AdsManagerLoadedEvent> { manager })
    }

    /**
     * reified makes the interface class available at runtime for the proxy; crossinline is needed
     * because answer is called inside the invocation handler's lambda.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun seeksNoLongerSnapToTheAdBreaksOfAReleasedOrEarlierDAIStream() {
        // Initialised so that seeks move the real player's position, which getCurrentPosition
        // reports.
        exo.initialize(app)
        val dai = OmniGoogleDAIAdTrackingExtension(exo, app)

        loadStreamManager(dai)
        dai.requestSeekTo(20_000)
        assertEquals("a seek past an unplayed ad break plays it first", 5_000L, dai.getCurrentPosition())

        // After the release, seeks are no longer snapped, even though the stream manager was never
        // replaced.
        dai.releaseContainer()
        dai.requestSeekTo(20_000)
        assertEquals("after the container is released", 20_000L, dai.getCurrentPosition())

        loadStreamManager(dai)
        // A stream manager is loaded again, but a plain video set afterwards makes seeks land
        // where asked.
        dai.setVideoInfo(video("m2")) {}
        dai.requestSeekTo(30_000)
        assertEquals("on a video without DAI", 30_000L, dai.getCurrentPosition())
    }
}
