package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.epg.databinding.EpgPlaceholderBinding;
import tv.belsario.omni.ui.R;

/**
 * A view binding class for the layout file {@code fragment_epg_home.xml}.
 */
public final class FragmentEpgHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
  @NonNull
  public final FragmentContainerView contentFragmentContainer;

  @NonNull
  public final FrameLayout epgHomeAlertContainer;

  /**
   * Holds the nested binding of an included layout, not a View; the placeholder's own views are
   * reached through it.
   */
  @NonNull
  public final EpgPlaceholderBinding epgPlaceHolderLayout;

  /**
   * Private so that instances exist only after bind has found every required child.
   */
  private FragmentEpgHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView contentFragmentContainer,
      @NonNull FrameLayout epgHomeAlertContainer,
      @NonNull EpgPlaceholderBinding epgPlaceHolderLayout) {
    this.rootView = rootView;
    this.contentFragmentContainer = contentFragmentContainer;
    this.epgHomeAlertContainer = epgHomeAlertContainer;
    this.epgPlaceHolderLayout = epgPlaceHolderLayout;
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
  public static FragmentEpgHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static FragmentEpgHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so bind always receives the layout root; attaching happens
    // by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_epg_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link FragmentEpgHomeBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static FragmentEpgHomeBinding bind(@NonNull View rootView) {
    // The last id assigned is the one reported, so the first missing view in lookup order appears
    // in the exception.
    int id;
    missingId: {
      id = R.id.content_fragment_container;
      FragmentContainerView contentFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentFragmentContainer == null) {
        break missingId;
      }

      id = R.id.epg_home_alert_container;
      FrameLayout epgHomeAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgHomeAlertContainer == null) {
        break missingId;
      }

      id = R.id.epgPlaceHolderLayout;
      // Found as a plain View because only the binding built from it is kept.
      View epgPlaceHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (epgPlaceHolderLayout == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes straight out of this method and is not
      // reported through missingId.
      EpgPlaceholderBinding epgPlaceHolderLayoutBinding = EpgPlaceholderBinding.bind(epgPlaceHolderLayout);

      return new FragmentEpgHomeBinding((ConstraintLayout) rootView, contentFragmentContainer,
          epgHomeAlertContainer, epgPlaceHolderLayoutBinding);
    }
    // Reached only by a break, with id holding the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
