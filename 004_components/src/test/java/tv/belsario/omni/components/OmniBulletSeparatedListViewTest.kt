/*
 * Exercises OmniBulletSeparatedListView directly and through the genre line of
 * OmniVideoMediaMetadataView. The tests pin down the view's shape: one child per non-blank item,
 * each child a bullet ImageView followed by a TextView, 8 dp end margins between children, and
 * GONE with no children when the list is empty.
 */
package tv.belsario.omni.components

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.belsario.omni.cms.model.Badge
import tv.belsario.omni.cms.model.Image
import tv.belsario.omni.cms.model.ImageSet
import tv.belsario.omni.cms.model.TypeSpecificMetadata
import tv.belsario.omni.cms.model.Video

@RunWith(RobolectricTestRunner::class)
class OmniBulletSeparatedListViewTest {

    private lateinit var context: ContextThemeWrapper

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Views are built from an AppCompat-themed wrapper over the activity, so any AppCompat
        // theme attributes their layouts use can resolve.
        context = ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat)
    }

    /**
     * Casts each child to OmniBulletSeparatedTextView, so a child of any other type fails the test
     * with a ClassCastException.
     */
    private fun OmniBulletSeparatedListView.texts() =
        children.map { (it as OmniBulletSeparatedTextView).text.toString() }.toList()

    @Test
    fun movieGenresAreJoinedWithBulletsInTheMetadataLine() {
        val movie = Video.Movie(
            id = "m1", title = "A Movie", videoUrl = "", badge = Badge("", "#000000"),
            description = "", shortDescription = "", label = "", genres = listOf("Action", "Drama"),
            language = "en", images = ImageSet(Image("")),
            movieMetadata = TypeSpecificMetadata.MovieSpecificData(year = 2023, duration = 120)
        )
        val line = OmniVideoMediaMetadataView(context)

        line.setVideo(movie)

        val genres = line.findViewById<OmniBulletSeparatedListView>(R.id.tvGenres)
        assertEquals(View.VISIBLE, genres.visibility)
        assertEquals(listOf("Action", "Drama"), genres.texts())
        // The separator before the genres is shown as well when the movie has genres.
        assertEquals(View.VISIBLE, line.findViewById<View>(R.id.separator_2).visibility)
    }

    @Test
    fun eachItemIsABulletThenItsTextSpacedExceptTheLast() {
        val list = OmniBulletSeparatedListView(context)

        // The third item is a single space, and the expected texts show that blank items are
        // dropped rather than drawn as an empty bullet.
        list.setItems(listOf("2023", "Action", " ", "PG-13"))

        assertEquals(listOf("2023", "Action", "PG-13"), list.texts())
        // This is the expected 8 dp gap in whole pixels: 8 at density 1.0, 16 at density 2.0. The
        // last of the three kept items gets no end margin, so no gap trails the list.
        val spacing = (8 * context.resources.displayMetrics.density).toInt()
        assertEquals(listOf(spacing, spacing, 0),
            list.children.map { (it.layoutParams as ViewGroup.MarginLayoutParams).marginEnd }.toList())
        val item = list.getChildAt(0) as ViewGroup
        assertTrue(item.getChildAt(0) is ImageView)
        // The text colour must equal label2_text_color resolved from the themed context.
        assertEquals(ContextCompat.getColor(context, R.color.label2_text_color),
            (item.getChildAt(1) as TextView).currentTextColor)
    }

    @Test
    fun newItemsReplaceTheOldAndAnEmptyListHidesTheView() {
        val list = OmniBulletSeparatedListView(context)
        list.setItems(listOf("English", "French"))
        // A second setItems replaces the items rather than appending to them, so only German
        // remains.
        list.setItems(listOf("German"))
        assertEquals(listOf("German"), list.texts())

        // An empty list both removes every child and hides the view.
        list.setItems(emptyList())

        assertEquals(View.GONE, list.visibility)
        assertEquals(0, list.childCount)
    }
}
