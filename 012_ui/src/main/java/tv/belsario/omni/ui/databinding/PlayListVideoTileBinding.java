/*
 * Binds the play_list_video_tile layout. Its FrameLayout root doubles as itemCard and holds a
 * focus border view, an image inside a CardView, and a text label. The inflate overloads produce
 * the view and call bind. bind resolves focus_border, item_image, label and
 * video_tile_image_layout in that order, throws NullPointerException for the first ID missing, and
 * never looks up the root.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the play_list_video_tile.xml layout.
 */
public final class PlayListVideoTileBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This field is typed as a plain View, so any view type carrying focus_border is accepted
     * without a cast failure.
     */
    @NonNull
    public final View focusBorder;

    /**
     * This is the same object as rootView; bind sets it from the root instead of by lookup.
     */
    @NonNull
    public final FrameLayout itemCard;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final TextView label;

    @NonNull
    public final CardView videoTileImageLayout;

    private PlayListVideoTileBinding(@NonNull FrameLayout rootView,
            @NonNull View focusBorder,
            @NonNull FrameLayout itemCard,
            @NonNull ImageView itemImage,
            @NonNull TextView label,
            @NonNull CardView videoTileImageLayout) {
        this.rootView = rootView;
        this.focusBorder = focusBorder;
        this.itemCard = itemCard;
        this.itemImage = itemImage;
        this.label = label;
        this.videoTileImageLayout = videoTileImageLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayListVideoTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayListVideoTileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The tile is added afterwards when attachToParent
        // is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.play_list_video_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayListVideoTileBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.focus_border;
        View focusBorder = ViewBindings.findChildViewById(rootView, id);
        if (focusBorder == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.item_image;
        ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
        if (itemImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.video_tile_image_layout;
        // A view with this ID that is not a CardView throws ClassCastException here.
        CardView videoTileImageLayout = ViewBindings.findChildViewById(rootView, id);
        if (videoTileImageLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // rootView is passed twice, once as the root and once as itemCard. A root that is not a
        // FrameLayout throws ClassCastException.
        return new PlayListVideoTileBinding((FrameLayout) rootView, focusBorder, (FrameLayout) rootView, itemImage, label, videoTileImageLayout);
    }
}
