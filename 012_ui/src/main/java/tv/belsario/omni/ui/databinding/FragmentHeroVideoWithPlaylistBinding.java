package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.components.OmniPlaylistsGridView;

/**
 * A view binding class for the layout file {@code fragment_hero_video_with_playlist.xml}.
 */
public final class FragmentHeroVideoWithPlaylistBinding implements ViewBinding {
  /**
   * The root type is checked only by the cast at the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
  @NonNull
  public final HeroVideoWithPlaylistPlaceholderBinding hvwpPlaceHolderLayout;

  /**
   * All fields are set once by the constructor, and bind guarantees each one is non-null.
   */
  @NonNull
  public final TextView hvwpPlayerErrorMessage;

  @NonNull
  public final FrameLayout hvwpPlayerViewContainer;

  @NonNull
  public final OmniPlaylistsGridView hvwpPlaylistsGridView;

  @NonNull
  public final ProgressBar hvwpProgressBar;

  /**
   * Private so that instances come only from bind, which has confirmed that every child exists.
   */
  private FragmentHeroVideoWithPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeroVideoWithPlaylistPlaceholderBinding hvwpPlaceHolderLayout,
      @NonNull TextView hvwpPlayerErrorMessage, @NonNull FrameLayout hvwpPlayerViewContainer,
      @NonNull OmniPlaylistsGridView hvwpPlaylistsGridView,
      @NonNull ProgressBar hvwpProgressBar) {
    this.rootView = rootView;
    this.hvwpPlaceHolderLayout = hvwpPlaceHolderLayout;
    this.hvwpPlayerErrorMessage = hvwpPlayerErrorMessage;
    this.hvwpPlayerViewContainer = hvwpPlayerViewContainer;
    this.hvwpPlaylistsGridView = hvwpPlaylistsGridView;
    this.hvwpProgressBar = hvwpProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   */
  @NonNull
  public static FragmentHeroVideoWithPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static FragmentHeroVideoWithPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated unattached so bind gets that root rather than parent. Attachment
    // is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hero_video_with_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link FragmentHeroVideoWithPlaylistBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static FragmentHeroVideoWithPlaylistBinding bind(@NonNull View rootView) {
    // Remembers the id of the lookup in progress, so the exception names the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.hvwpPlaceHolderLayout;
      View hvwpPlaceHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (hvwpPlaceHolderLayout == null) {
        break missingId;
      }
      // Bound before the other lookups run. A failure inside the placeholder binding therefore
      // surfaces before any later missing view is checked, and it passes through without
      // missingId.
      HeroVideoWithPlaylistPlaceholderBinding hvwpPlaceHolderLayoutBinding = HeroVideoWithPlaylistPlaceholderBinding.bind(hvwpPlaceHolderLayout);

      id = R.id.hvwpPlayerErrorMessage;
      TextView hvwpPlayerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (hvwpPlayerErrorMessage == null) {
        break missingId;
      }

      id = R.id.hvwpPlayerViewContainer;
      FrameLayout hvwpPlayerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (hvwpPlayerViewContainer == null) {
        break missingId;
      }

      id = R.id.hvwpPlaylistsGridView;
      OmniPlaylistsGridView hvwpPlaylistsGridView = ViewBindings.findChildViewById(rootView, id);
      if (hvwpPlaylistsGridView == null) {
        break missingId;
      }

      id = R.id.hvwpProgressBar;
      ProgressBar hvwpProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (hvwpProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, which is checked only
      // after all children are found.
      return new FragmentHeroVideoWithPlaylistBinding((ConstraintLayout) rootView,
          hvwpPlaceHolderLayoutBinding, hvwpPlayerErrorMessage, hvwpPlayerViewContainer,
          hvwpPlaylistsGridView, hvwpProgressBar);
    }
    // Only reached by a break. getResourceName makes the message show the resource name instead of
    // a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
