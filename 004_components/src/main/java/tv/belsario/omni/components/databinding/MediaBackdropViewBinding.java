/*
 * Keeps typed references to the media_backdrop_view layout: a ConstraintLayout root with one
 * ImageView. The inflate overloads create the tree, and bind checks that the image is present
 * before building the instance.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.R;

public final class MediaBackdropViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView heroCarouselImage;

  private MediaBackdropViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView heroCarouselImage) {
    this.rootView = rootView;
    this.heroCarouselImage = heroCarouselImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaBackdropViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and its XML layout attributes are not applied as
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaBackdropViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation lets bind receive the ConstraintLayout root rather than the
    // parent; attaching happens afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.media_backdrop_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaBackdropViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only missing-id error bind can raise names hero_carousel_image.
    missingId: {
      id = R.id.hero_carousel_image;
      ImageView heroCarouselImage = ViewBindings.findChildViewById(rootView, id);
      if (heroCarouselImage == null) {
        break missingId;
      }

      // The passed view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MediaBackdropViewBinding((ConstraintLayout) rootView, heroCarouselImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
