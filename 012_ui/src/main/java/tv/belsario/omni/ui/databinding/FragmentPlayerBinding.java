/*
 * View binding for the player layout. inflate reads the layout and passes its root to bind, which
 * requires the playerScreenViewContainer child and builds a binding with typed fields for the root
 * and that container. A layout without that child fails at bind time with the missing view's
 * resource name.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * Binding for fragment_player: a FrameLayout root holding the container the player view is put in.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout playerScreenViewContainer;

  private FragmentPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout playerScreenViewContainer) {
    this.rootView = rootView;
    this.playerScreenViewContainer = playerScreenViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false and the view is added by hand, so bind always receives the inflated
    // root rather than the parent; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id of the missing view,
    // which is then named in the exception.
    missingId: {
      id = R.id.playerScreenViewContainer;
      FrameLayout playerScreenViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerScreenViewContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPlayerBinding((FrameLayout) rootView, playerScreenViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
