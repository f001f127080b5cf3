/*
 * Binds the children of a video metadata layout to typed fields, so callers can reach the title,
 * description, action row, rating bar, language list and media metadata view without looking them
 * up again. `inflate` attaches the layout's views directly to the given parent and then passes
 * that parent to `bind`, so the parent becomes the binding's root. `bind` looks up every required
 * child by id in a fixed order. It builds the binding only when all of them are found, and
 * otherwise throws an exception that names the first id it could not find.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniBulletSeparatedListView;
import tv.belsario.omni.components.OmniRatingBarView;
import tv.belsario.omni.ui.R;
import tv.belsario.omni.components.OmniVideoMediaMetadataView;

/**
 * Each field is final and set once by the private constructor, and `bind` calls that constructor
 * only after every lookup has returned a view, so no field is ever null.
 */
public final class ViewVideoMetadataBinding implements ViewBinding {
    /**
     * This is the view that was passed to `bind`; after `inflate` it is the caller's parent
     * container rather than a view created from the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView heroDetailsActionButton;

    @NonNull
    public final AppCompatImageView heroDetailsActionIcon;

    @NonNull
    public final LinearLayout heroDetailsActionLayout;

    @NonNull
    public final TextView heroDetailsDescription;

    @NonNull
    public final TextView heroDetailsTitle;

    @NonNull
    public final OmniVideoMediaMetadataView videoMediaMetadataView;

    @NonNull
    public final OmniBulletSeparatedListView videoMetadataLanguagesLayout;

    @NonNull
    public final LinearLayout videoMetadataLanguagesLayoutParent;

    @NonNull
    public final OmniRatingBarView videoMetadataRatingBarView;

    /**
     * Private so that instances come only from `bind`, which has already checked that every view
     * is non-null.
     */
    private ViewVideoMetadataBinding(@NonNull View rootView, @NonNull TextView heroDetailsActionButton,
            @NonNull AppCompatImageView heroDetailsActionIcon, @NonNull LinearLayout heroDetailsActionLayout,
            @NonNull TextView heroDetailsDescription, @NonNull TextView heroDetailsTitle,
            @NonNull OmniVideoMediaMetadataView videoMediaMetadataView,
            @NonNull OmniBulletSeparatedListView videoMetadataLanguagesLayout,
            @NonNull LinearLayout videoMetadataLanguagesLayoutParent,
            @NonNull OmniRatingBarView videoMetadataRatingBarView) {
        this.rootView = rootView;
        this.heroDetailsActionButton = heroDetailsActionButton;
        this.heroDetailsActionIcon = heroDetailsActionIcon;
        this.heroDetailsActionLayout = heroDetailsActionLayout;
        this.heroDetailsDescription = heroDetailsDescription;
        this.heroDetailsTitle = heroDetailsTitle;
        this.videoMediaMetadataView = videoMediaMetadataView;
        this.videoMetadataLanguagesLayout = videoMetadataLanguagesLayout;
        this.videoMetadataLanguagesLayoutParent = videoMetadataLanguagesLayoutParent;
        this.videoMetadataRatingBarView = videoMetadataRatingBarView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVideoMetadataBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The annotation is not enforced at runtime, so this check fails at once with the message
        // "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this two-argument inflate attaches the new views to the parent,
        // so its return value is not needed and `bind` searches the parent instead.
        inflater.inflate(R.layout.view_video_metadata, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewVideoMetadataBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id so the error can name it.
        int id;
        missingId: {
            // `id` is updated before each lookup, so after a break it holds the id that failed;
            // for example, if the title is absent, the four earlier lookups succeeded and `id` is
            // `R.id.heroDetailsTitle`.
            id = R.id.heroDetailsActionButton;
            TextView heroDetailsActionButton = ViewBindings.findChildViewById(rootView, id);
            if (heroDetailsActionButton == null) {
                break missingId;
            }

            id = R.id.heroDetailsActionIcon;
            AppCompatImageView heroDetailsActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (heroDetailsActionIcon == null) {
                break missingId;
            }

            id = R.id.heroDetailsActionLayout;
            LinearLayout heroDetailsActionLayout = ViewBindings.findChildViewById(rootView, id);
            if (heroDetailsActionLayout == null) {
                break missingId;
            }

            id = R.id.heroDetailsDescription;
            TextView heroDetailsDescription = ViewBindings.findChildViewById(rootView, id);
            if (heroDetailsDescription == null) {
                break missingId;
            }

            id = R.id.heroDetailsTitle;
            TextView heroDetailsTitle = ViewBindings.findChildViewById(rootView, id);
            if (heroDetailsTitle == null) {
                break missingId;
            }

            id = R.id.videoMediaMetadataView;
            OmniVideoMediaMetadataView videoMediaMetadataView = ViewBindings.findChildViewById(rootView, id);
            if (videoMediaMetadataView == null) {
                break missingId;
            }

            id = R.id.videoMetadataLanguagesLayout;
            OmniBulletSeparatedListView videoMetadataLanguagesLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoMetadataLanguagesLayout == null) {
                break missingId;
            }

            id = R.id.videoMetadataLanguagesLayoutParent;
            LinearLayout videoMetadataLanguagesLayoutParent = ViewBindings.findChildViewById(rootView, id);
            if (videoMetadataLanguagesLayoutParent == null) {
                break missingId;
            }

            id = R.id.videoMetadataRatingBarView;
            OmniRatingBarView videoMetadataRatingBarView = ViewBindings.findChildViewById(rootView, id);
            if (videoMetadataRatingBarView == null) {
                break missingId;
            }

            // This line is reached only when all nine lookups returned a view.
            return new ViewVideoMetadataBinding(rootView, heroDetailsActionButton,
                    heroDetailsActionIcon, heroDetailsActionLayout, heroDetailsDescription,
                    heroDetailsTitle, videoMediaMetadataView, videoMetadataLanguagesLayout,
                    videoMetadataLanguagesLayoutParent, videoMetadataRatingBarView);
        }
        // The numeric id is turned into its full resource name so the exception message identifies
        // the missing view in a readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
