/*
 * Binds one video item layout: a LinearLayout root holding an image card and a title text view.
 * The inflate overloads inflate the layout unattached, add it to parent when attachToParent is
 * true, and pass it to bind. bind resolves both children and either returns a fully populated
 * holder or throws with the name of the first missing id.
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
import tv.belsario.omni.ui.pages.search.results.VideoItemImageCard;

// CHECKSTYLE:OFF
public final class ViewVideoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom card view found by R.id.videoItemImageCard; its inner views are not bound here.
   */
  @NonNull
  public final VideoItemImageCard videoItemImageCard;

  @NonNull
  public final TextView videoTitle;

  private ViewVideoItemBinding(@NonNull LinearLayout rootView,
      @NonNull VideoItemImageCard videoItemImageCard, @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.videoItemImageCard = videoItemImageCard;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is attached to no parent and is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // If the image card is missing, the break happens before videoTitle is looked up, so only the
    // card's name is reported.
    missingId: {
      id = R.id.videoItemImageCard;
      VideoItemImageCard videoItemImageCard = ViewBindings.findChildViewById(rootView, id);
      if (videoItemImageCard == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      return new ViewVideoItemBinding((LinearLayout) rootView, videoItemImageCard, videoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
