/*
 * Binds a video details layout: a FrameLayout root holding title, description and metadata text
 * views plus a thumbnail image view. Callers either use an inflate overload or call bind directly
 * on an existing view. Each inflate overload inflates the layout detached, adds it to parent if
 * asked, and delegates to bind. bind resolves the four children in one pass and throws with the
 * resource name of the first missing id, so a returned instance never holds a null field.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.pages.search.results.AspectRatioImageViewWithFixedHeight;

// CHECKSTYLE:OFF
public final class ViewVideoDetailsBinding implements ViewBinding {
  /**
   * The view that bind received, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView videoDescription;

  @NonNull
  public final TextView videoMetadata;

  @NonNull
  public final AspectRatioImageViewWithFixedHeight videoThumbnail;

  @NonNull
  public final TextView videoTitle;

  private ViewVideoDetailsBinding(@NonNull FrameLayout rootView, @NonNull TextView videoDescription,
      @NonNull TextView videoMetadata, @NonNull AspectRatioImageViewWithFixedHeight videoThumbnail,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.videoDescription = videoDescription;
    this.videoMetadata = videoMetadata;
    this.videoThumbnail = videoThumbnail;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoDetailsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // Lookup order is description, metadata, thumbnail, title; if a layout lacks both the
    // thumbnail and the title, the message names the thumbnail.
    missingId: {
      id = R.id.videoDescription;
      TextView videoDescription = ViewBindings.findChildViewById(rootView, id);
      if (videoDescription == null) {
        break missingId;
      }

      id = R.id.videoMetadata;
      TextView videoMetadata = ViewBindings.findChildViewById(rootView, id);
      if (videoMetadata == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      AspectRatioImageViewWithFixedHeight videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      return new ViewVideoDetailsBinding((FrameLayout) rootView, videoDescription, videoMetadata,
          videoThumbnail, videoTitle);
    }
    // Reached only through a break, so id always names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
