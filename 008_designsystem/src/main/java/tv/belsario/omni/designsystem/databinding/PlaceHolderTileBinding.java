/*
 * Binds the place_holder_tile layout: a LinearLayout root holding two plain views, exposed as
 * placeHolderTileTitleView and placeHolderTileView with no widget type beyond View. inflate
 * creates the layout detached, adds it to a parent if asked, and calls bind, which resolves both
 * ids in order and throws naming the first one it cannot find.
 */
package tv.belsario.omni.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.designsystem.R;

public final class PlaceHolderTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any more specific widget behaviour needs a cast by the caller.
   */
  @NonNull
  public final View placeHolderTileTitleView;

  @NonNull
  public final View placeHolderTileView;

  private PlaceHolderTileBinding(@NonNull LinearLayout rootView,
      @NonNull View placeHolderTileTitleView, @NonNull View placeHolderTileView) {
    this.rootView = rootView;
    this.placeHolderTileTitleView = placeHolderTileTitleView;
    this.placeHolderTileView = placeHolderTileView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceHolderTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; with false the returned root has no parent and
   * the caller must add it.
   */
  @NonNull
  public static PlaceHolderTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.place_holder_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceHolderTileBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // A break lands on the resource-name lookup and the throw; with both views missing, the title
    // view's id is reported because it is checked first.
    missingId: {
      id = R.id.placeHolderTileTitleView;
      View placeHolderTileTitleView = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderTileTitleView == null) {
        break missingId;
      }

      id = R.id.placeHolderTileView;
      View placeHolderTileView = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderTileView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new PlaceHolderTileBinding((LinearLayout) rootView, placeHolderTileTitleView,
          placeHolderTileView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
