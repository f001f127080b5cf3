/*
 * Binds the hero carousel placeholder layout, exposing its ConstraintLayout root and the single
 * ShimmerFrameLayout child found by ID. The inflate overloads build the layout and pass its root
 * to bind. bind throws a NullPointerException naming heroCarouselPlaceHolder if that child is
 * absent, and a ClassCastException if the root is not a ConstraintLayout.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.belsario.omni.ui.R;

public final class HeroCarouselWithPlaylistPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShimmerFrameLayout heroCarouselPlaceHolder;

  private HeroCarouselWithPlaylistPlaceholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout heroCarouselPlaceHolder) {
    this.rootView = rootView;
    this.heroCarouselPlaceHolder = heroCarouselPlaceHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeroCarouselWithPlaylistPlaceholderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeroCarouselWithPlaylistPlaceholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attachment is left to the addView call so
    // that bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.hero_carousel_with_playlist_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeroCarouselWithPlaylistPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.heroCarouselPlaceHolder;
      ShimmerFrameLayout heroCarouselPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (heroCarouselPlaceHolder == null) {
        break missingId;
      }

      return new HeroCarouselWithPlaylistPlaceholderBinding((ConstraintLayout) rootView,
          heroCarouselPlaceHolder);
    }
    // With only one lookup, a break here always means the shimmer container was missing, so id is
    // R.id.heroCarouselPlaceHolder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
