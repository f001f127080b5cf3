/*
 * Binds one episode list item: a LinearLayout root holding an OmniVideoTile thumbnail and four
 * TextViews for title, description, duration and rating. The inflate overloads create the layout
 * and forward the root to bind. bind looks up the five children in a fixed order and constructs
 * the binding only when all of them are found.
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

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OmniVideoTile ivEpisodeThumbnail;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEpisodeDescription;

  @NonNull
  public final TextView tvEpisodeTitle;

  @NonNull
  public final TextView tvRating;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull OmniVideoTile ivEpisodeThumbnail, @NonNull TextView tvDuration,
      @NonNull TextView tvEpisodeDescription, @NonNull TextView tvEpisodeTitle,
      @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.ivEpisodeThumbnail = ivEpisodeThumbnail;
    this.tvDuration = tvDuration;
    this.tvEpisodeDescription = tvEpisodeDescription;
    this.tvEpisodeTitle = tvEpisodeTitle;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; the
   * one-argument overload always passes false, so it never reaches that call.
   */
  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order thumbnail, duration, description, title, rating, and id is updated
    // before each one. On a break, id therefore holds the first absent ID, for example
    // R.id.tvDuration when the thumbnail exists but the duration text does not.
    missingId: {
      id = R.id.ivEpisodeThumbnail;
      OmniVideoTile ivEpisodeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodeThumbnail == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvEpisodeDescription;
      TextView tvEpisodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeDescription == null) {
        break missingId;
      }

      id = R.id.tvEpisodeTitle;
      TextView tvEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeTitle == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      return new ItemEpisodeBinding((LinearLayout) rootView, ivEpisodeThumbnail, tvDuration,
          tvEpisodeDescription, tvEpisodeTitle, tvRating);
    }
    // getResourceName turns the integer ID into its readable resource name for the message. The
    // exception is a NullPointerException even though no null reference was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
