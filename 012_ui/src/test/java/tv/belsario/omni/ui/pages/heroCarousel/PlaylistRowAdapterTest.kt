/*
 * Tests PlaylistRowAdapter in a plain RecyclerView inside a bare Activity. Two single-movie
 * playlists are bound first. Then the list is updated to just the second one, which moves that row
 * to position 0. An up key on that row's first tile must call onNavigateUpFromFirstRow, so the row
 * has to know its new position even though it was first bound at position 1.
 */
package tv.belsario.omni.ui.pages.heroCarousel

import android.app.Activity
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.cms.Playlist
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video
import tv.belsario.omni.components.OmniPlaylistRowView
import tv.belsario.omni.components.OmniVideoTile
import tv.belsario.omni.components.R as ComponentsR
import tv.belsario.omni.ui.pages.heroCarousel.adapters.PlaylistRowAdapter
import tv.belsario.omni.ui.pages.idle

@RunWith(RobolectricTestRunner::class)
class PlaylistRowAdapterTest {

    /**
     * Only the id varies, and it is also used as the title.
     */
    private fun movie(id: String) = Video.Movie(
        id = id, title = id, videoUrl = "", badge = Badge("", ""), description = "", shortDescription = "",
        label = "", language = "en", images = ImageSet(Image("")), movieMetadata = TypeSpecificMetadata.MovieSpecificData()
    )

    @Test
    fun theRowThatMovesToTheTopHandsUpToTheHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var upsToHost = 0
        // The callback counts only calls to onNavigateUpFromFirstRow; clicks and focus changes are
        // ignored.
        val adapter = PlaylistRowAdapter(
            listOf(Playlist("a", "Drama", videos = listOf(movie("m1"))), Playlist("b", "Family", videos = listOf(movie("m2")))),
            100, false,
            object : PlaylistRowAdapter.Callback {
                override fun onVideoClicked(video: Video) {}
                override fun onVideoFocusChanged(hasFocus: Boolean, video: Video) {}
                override fun onNavigateUpFromFirstRow() { upsToHost++ }
            }
        )
        // A LinearLayoutManager lays the rows out vertically, so position 0 is the top row.
        val rows = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(rows)
        idle(100)

        // "Family" keeps its contents, so it moves to the top without being bound again
        adapter.updatePlaylists(listOf(Playlist("b", "Family", videos = listOf(movie("m2")))))
        // Gives the updated list time to settle and lay out before the top row is looked up.
        idle(1000)
        val top = rows.layoutManager!!.findViewByPosition(0) as OmniPlaylistRowView
        val tile = top.getHorizontalGridView().layoutManager!!.findViewByPosition(0)!!
            .findViewById<OmniVideoTile>(ComponentsR.id.item_video_tile)
        // The key goes straight to the tile's dispatchKeyEvent, so nothing else in the window
        // handles it first.
        tile.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))

        // Exactly one up reaches the host from the row now at the top.
        assertEquals(1, upsToHost)
    }
}
