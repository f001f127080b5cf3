/*
 * Binds an image card layout inflated straight into a required parent, which becomes the binding
 * root. The parent holds a CardView and an AspectRatioImageView for the thumbnail. inflate
 * attaches the layout and then binds parent, and bind finds both children or throws naming the
 * first missing one.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.pages.search.results.AspectRatioImageView;

// CHECKSTYLE:OFF
public final class ViewVideoItemImageCardBinding implements ViewBinding {
  /**
   * The same object as the parent given to inflate; no cast is applied, so bind accepts any View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final AspectRatioImageView videoThumbnail;

  private ViewVideoItemImageCardBinding(@NonNull View rootView, @NonNull CardView imageCard,
      @NonNull AspectRatioImageView videoThumbnail) {
    this.rootView = rootView;
    this.imageCard = imageCard;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoItemImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the layout has nowhere else to be inflated into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_video_item_image_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVideoItemImageCardBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // The thumbnail is checked only after imageCard is found, so if both are missing the message
    // reports imageCard.
    missingId: {
      id = R.id.imageCard;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      AspectRatioImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      return new ViewVideoItemImageCardBinding(rootView, imageCard, videoThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
