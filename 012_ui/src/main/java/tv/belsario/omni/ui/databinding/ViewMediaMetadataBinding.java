/*
 * Binds a media metadata layout whose views are inflated straight into a parent the caller
 * supplies, so the parent itself serves as the binding root. It holds three separator views, text
 * fields for duration, rating, season and year, and a genres list view. inflate attaches the
 * layout to parent and then calls bind on parent. bind checks each child in declaration order and
 * throws, naming the first absent one, so every field of a built instance is non-null.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniBulletSeparatedListView;
import tv.belsario.omni.ui.R;

// CHECKSTYLE:OFF
public final class ViewMediaMetadataBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, or whatever view was given to bind; no cast is applied,
   * so any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final OmniBulletSeparatedListView tvGenres;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvSeason;

  @NonNull
  public final TextView tvYear;

  private ViewMediaMetadataBinding(@NonNull View rootView, @NonNull View separator1,
      @NonNull View separator2, @NonNull View separator3, @NonNull TextView tvDuration,
      @NonNull OmniBulletSeparatedListView tvGenres, @NonNull TextView tvRating,
      @NonNull TextView tvSeason, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.tvDuration = tvDuration;
    this.tvGenres = tvGenres;
    this.tvRating = tvRating;
    this.tvSeason = tvSeason;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the layout is inflated directly into it; there is no detached
    // overload.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, which is why bind is given
    // parent rather than a separate inflated root.
    inflater.inflate(R.layout.view_media_metadata, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMediaMetadataBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // Lookups run in field order, so if both separator_3 and tvYear are missing, the error reports
    // separator_3.
    missingId: {
      id = R.id.separator_1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator_3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvGenres;
      OmniBulletSeparatedListView tvGenres = ViewBindings.findChildViewById(rootView, id);
      if (tvGenres == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvSeason;
      TextView tvSeason = ViewBindings.findChildViewById(rootView, id);
      if (tvSeason == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      return new ViewMediaMetadataBinding(rootView, separator1, separator2, separator3, tvDuration,
          tvGenres, tvRating, tvSeason, tvYear);
    }
    // id holds whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
