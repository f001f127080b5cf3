package tv.belsario.omni.player

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The device's audio output, for the player's tests and the app's (002_omni: the start command and
 * its tests): Robolectric's AudioTrack reports every written frame as played at once; this one
 * plays them out in time while the track is playing, as a device's audio output does.
 */
@Implements(AudioTrack::class)
class ClockedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedFrames = 0L
    private var lastUptimeMs = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
            if (lastUptimeMs >= 0) playedFrames += (now - lastUptimeMs) * track.sampleRate / 1000
            lastUptimeMs = now
        } else {
            lastUptimeMs = -1
        }
        playedFrames = minOf(playedFrames, super.getPlaybackHeadPosition().toLong())
        return playedFrames.toInt()
    }
}
