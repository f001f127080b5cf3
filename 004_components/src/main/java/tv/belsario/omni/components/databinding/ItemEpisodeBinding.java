/*
 * Keeps typed references to the views of the item_episode layout: a LinearLayout holding an
 * OmniVideoTile thumbnail and four TextViews. Both inflate methods build the tree and pass it to
 * bind, which looks up each child by id and either returns a complete instance or throws naming
 * the first missing id.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniVideoTile;
import tv.belsario.omni.components.R;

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
    // Without a parent, layout attributes on the XML root are not turned into layout params, and
    // the caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so bind always receives the layout's own root
    // rather than the parent; parent only supplies layout params, and attachToParent true needs it
    // non-null.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so that a failed check can break out of this block and
    // the message below names that view; with tvDuration and tvRating both absent, only tvDuration
    // is reported.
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

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than the
      // missing-id error.
      return new ItemEpisodeBinding((LinearLayout) rootView, ivEpisodeThumbnail, tvDuration,
          tvEpisodeDescription, tvEpisodeTitle, tvRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
