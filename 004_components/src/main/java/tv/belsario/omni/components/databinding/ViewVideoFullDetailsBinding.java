/*
 * Binds the view_video_full_details layout, which holds a metadata view and a container whose
 * contents are bound through a nested MediaBackdropViewBinding. bind looks up both views under the
 * given root and throws an exception naming the first one it cannot find. inflate attaches the
 * layout to the parent and then binds the parent.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniVideoMetadataView;
import tv.belsario.omni.components.R;

public final class ViewVideoFullDetailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final OmniVideoMetadataView heroDetailsView;

  /**
   * Holds the nested binding built from the container, not the container view itself; that view is
   * not kept in a field of this class.
   */
  @NonNull
  public final MediaBackdropViewBinding heroFullscreenContainer;

  private ViewVideoFullDetailsBinding(@NonNull View rootView,
      @NonNull OmniVideoMetadataView heroDetailsView,
      @NonNull MediaBackdropViewBinding heroFullscreenContainer) {
    this.rootView = rootView;
    this.heroDetailsView = heroDetailsView;
    this.heroFullscreenContainer = heroFullscreenContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoFullDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with the parent attaches the views to it, which is why the parent becomes the root
    // for bind.
    inflater.inflate(R.layout.view_video_full_details, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVideoFullDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.heroDetailsView;
      OmniVideoMetadataView heroDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsView == null) {
        break missingId;
      }

      id = R.id.heroFullscreenContainer;
      // This view is looked up as a plain View because it is only needed to build the nested
      // binding. It is checked for null first, so MediaBackdropViewBinding.bind never receives
      // null from here.
      View heroFullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroFullscreenContainer == null) {
        break missingId;
      }
      MediaBackdropViewBinding binding_heroFullscreenContainer = MediaBackdropViewBinding.bind(heroFullscreenContainer);

      return new ViewVideoFullDetailsBinding(rootView, heroDetailsView,
          binding_heroFullscreenContainer);
    }
    // id still holds whichever of the two lookups failed, so the message names that view's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
