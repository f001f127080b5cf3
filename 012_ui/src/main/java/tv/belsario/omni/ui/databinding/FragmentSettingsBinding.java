/*
 * View binding for the settings layout: a LinearLayout root with two required children,
 * contentPanel and navigationPanel. inflate passes the inflated root to bind, which looks the
 * children up one after the other and builds the binding only when both are found. Otherwise it
 * throws, naming the first child that is missing.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * Binding for fragment_settings: the navigation list on the left (its LayoutManager is set in the
 * layout) and the content panel the selected item's content is inflated into.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentPanel;

  @NonNull
  public final RecyclerView navigationPanel;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentPanel, @NonNull RecyclerView navigationPanel) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.navigationPanel = navigationPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching is done
    // separately, so bind always receives the inflated root, and attachToParent true with a null
    // parent fails.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break reports the first missing view: a layout with
    // contentPanel but no navigationPanel reports navigationPanel.
    missingId: {
      id = R.id.contentPanel;
      FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.navigationPanel;
      RecyclerView navigationPanel = ViewBindings.findChildViewById(rootView, id);
      if (navigationPanel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentSettingsBinding((LinearLayout) rootView, contentPanel, navigationPanel);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
