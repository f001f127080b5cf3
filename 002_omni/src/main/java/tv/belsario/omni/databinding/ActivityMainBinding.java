/*
 * Gives typed access to the views of the activity_main layout. The inflate methods build the
 * layout, optionally add it to a parent, and pass the root to bind. bind looks up five required
 * child views by id and wraps them, together with the root cast to ConstraintLayout, in a binding.
 * If any lookup returns null, bind throws a NullPointerException naming the missing id.
 */
package tv.belsario.omni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mainAlertContainer;

  @NonNull
  public final FrameLayout mainNavContainer;

  @NonNull
  public final FrameLayout mainScreenContainer;

  @NonNull
  public final PlayerView splashPlayerView;

  @NonNull
  public final View topNavShadow;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mainAlertContainer, @NonNull FrameLayout mainNavContainer,
      @NonNull FrameLayout mainScreenContainer, @NonNull PlayerView splashPlayerView,
      @NonNull View topNavShadow) {
    this.rootView = rootView;
    this.mainAlertContainer = mainAlertContainer;
    this.mainNavContainer = mainNavContainer;
    this.mainScreenContainer = mainScreenContainer;
    this.splashPlayerView = splashPlayerView;
    this.topNavShadow = topNavShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the inflated root gets no layout parameters from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView lets a non-null parent supply
    // layout parameters while attaching only on request. If attachToParent is true with a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of the labeled block and skips the constructor, leaving id
    // holding the id that failed. The lookups run in a fixed order, so only the first missing view
    // is reported.
    missingId: {
      id = R.id.main_alert_container;
      FrameLayout mainAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainAlertContainer == null) {
        break missingId;
      }

      id = R.id.main_nav_container;
      FrameLayout mainNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainNavContainer == null) {
        break missingId;
      }

      id = R.id.main_screen_container;
      FrameLayout mainScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenContainer == null) {
        break missingId;
      }

      id = R.id.splash_player_view;
      PlayerView splashPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (splashPlayerView == null) {
        break missingId;
      }

      id = R.id.top_nav_shadow;
      View topNavShadow = ViewBindings.findChildViewById(rootView, id);
      if (topNavShadow == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type makes this
      // throw ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, mainAlertContainer,
          mainNavContainer, mainScreenContainer, splashPlayerView, topNavShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
