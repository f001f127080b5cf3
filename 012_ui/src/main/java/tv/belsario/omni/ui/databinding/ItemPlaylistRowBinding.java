/*
 * Binds a playlist row: a FrameLayout root with a title TextView and a leanback
 * HorizontalGridView. The inflate overloads create the row and pass it to bind. bind finds
 * horizontal_grid and then playlist_title, and throws a NullPointerException naming whichever one
 * is absent first.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

public final class ItemPlaylistRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HorizontalGridView horizontalGrid;

  @NonNull
  public final TextView playlistTitle;

  private ItemPlaylistRowBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalGridView horizontalGrid, @NonNull TextView playlistTitle) {
    this.rootView = rootView;
    this.horizontalGrid = horizontalGrid;
    this.playlistTitle = playlistTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the returned view is the row's own root; when attachToParent is set,
    // addView attaches it afterwards.
    View root = inflater.inflate(R.layout.item_playlist_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The grid is checked before the title, so if both are missing the error names
      // horizontal_grid.
      id = R.id.horizontal_grid;
      HorizontalGridView horizontalGrid = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGrid == null) {
        break missingId;
      }

      id = R.id.playlist_title;
      TextView playlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (playlistTitle == null) {
        break missingId;
      }

      return new ItemPlaylistRowBinding((FrameLayout) rootView, horizontalGrid, playlistTitle);
    }
    // When control breaks out of the block, id still holds the ID whose lookup returned null, and
    // its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
