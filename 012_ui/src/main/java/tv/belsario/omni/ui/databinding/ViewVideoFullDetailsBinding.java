/*
 * Binds a full video details layout that is inflated directly into a required parent, which then
 * acts as the binding root. It exposes a metadata view and, for the fullscreen container, a nested
 * MediaBackdropViewBinding instead of the raw view. bind finds both children in order, builds the
 * nested binding from the container view, and throws naming the first missing id.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.components.OmniVideoMetadataView;

// CHECKSTYLE:OFF
public final class ViewVideoFullDetailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final OmniVideoMetadataView heroDetailsView;

  /**
   * Built by MediaBackdropViewBinding.bind on the heroFullscreenContainer view, so that view's
   * children are reached through this nested object.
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
    // Attaches the layout's views to parent; bind then searches parent for them.
    inflater.inflate(R.layout.view_video_full_details, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVideoFullDetailsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    missingId: {
      id = R.id.heroDetailsView;
      OmniVideoMetadataView heroDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsView == null) {
        break missingId;
      }

      id = R.id.heroFullscreenContainer;
      View heroFullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroFullscreenContainer == null) {
        break missingId;
      }
      // Runs only after the container lookup has succeeded, so the nested bind always gets a
      // non-null view.
      MediaBackdropViewBinding heroFullscreenContainerBinding = MediaBackdropViewBinding.bind(heroFullscreenContainer);

      return new ViewVideoFullDetailsBinding(rootView, heroDetailsView, heroFullscreenContainerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
