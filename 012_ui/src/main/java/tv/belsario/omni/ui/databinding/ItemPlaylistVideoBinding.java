/*
 * Binds a playlist video item: a LinearLayout root with a title TextView and an OmniVideoTile.
 * Callers inflate it, optionally adding it to a parent. bind resolves both children by ID and
 * builds the binding only when the title and the tile are both found.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.components.OmniVideoTile;

public final class ItemPlaylistVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final OmniVideoTile itemVideoTile;

  private ItemPlaylistVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView itemTitle,
      @NonNull OmniVideoTile itemVideoTile) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.itemVideoTile = itemVideoTile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this item's root instead of the parent, and bind
    // needs that root to search for item_title and item_video_tile.
    View root = inflater.inflate(R.layout.item_playlist_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is looked up before the tile, so if both are missing the error names item_title.
      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_video_tile;
      OmniVideoTile itemVideoTile = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoTile == null) {
        break missingId;
      }

      return new ItemPlaylistVideoBinding((LinearLayout) rootView, itemTitle, itemVideoTile);
    }
    // Only a break reaches here, and the message appends the resource name of the ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
