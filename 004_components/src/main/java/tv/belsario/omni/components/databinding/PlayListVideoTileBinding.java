/*
 * Keeps typed references to the views of the play_list_video_tile layout: a FrameLayout root,
 * which also serves as the item card, holding a focus border view, a CardView with the image and a
 * label. inflate builds the tree, and bind resolves four children by id, throwing on the first one
 * absent.
 */
package tv.belsario.omni.components.databinding;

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

import tv.belsario.omni.components.R;

public final class PlayListVideoTileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View focusBorder;

  /**
   * Same object as rootView; bind takes it from the passed view, not from an id lookup.
   */
  @NonNull
  public final FrameLayout itemCard;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView label;

  @NonNull
  public final CardView videoTileImageLayout;

  private PlayListVideoTileBinding(@NonNull FrameLayout rootView, @NonNull View focusBorder,
      @NonNull FrameLayout itemCard, @NonNull ImageView itemImage, @NonNull TextView label,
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
    // Inflation never attaches, so bind gets the tile root; parent is used for layout params and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.play_list_video_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayListVideoTileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out leaves id on the missing view; the order is
    // focus_border, item_image, label, video_tile_image_layout, and only the first absent one is
    // reported.
    missingId: {
      id = R.id.focus_border;
      View focusBorder = ViewBindings.findChildViewById(rootView, id);
      if (focusBorder == null) {
        break missingId;
      }

      // Assigning itemCard does not change id, so a failure at the next lookup still reports that
      // lookup's id; a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout itemCard = (FrameLayout) rootView;

      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.video_tile_image_layout;
      CardView videoTileImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoTileImageLayout == null) {
        break missingId;
      }

      return new PlayListVideoTileBinding((FrameLayout) rootView, focusBorder, itemCard, itemImage,
          label, videoTileImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
