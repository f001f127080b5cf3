/*
 * Keeps typed references to the views of the layout_alert layout: title and message TextViews and
 * positive and negative OmniButtons inside a button container, all under a LinearLayoutCompat
 * root. inflate creates the tree and bind resolves five children by id, throwing on the first one
 * absent. The root is exposed twice, through getRoot and through baseAlertRootContainer.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniButton;
import tv.belsario.omni.components.R;

public final class LayoutAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout alertActionButtonContainer;

  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final OmniButton alertNegativeButton;

  @NonNull
  public final OmniButton alertPositiveButton;

  @NonNull
  public final TextView alertTitle;

  /**
   * Refers to the same object as rootView, not to a child found by id.
   */
  @NonNull
  public final LinearLayoutCompat baseAlertRootContainer;

  private LayoutAlertBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout alertActionButtonContainer, @NonNull TextView alertMessage,
      @NonNull OmniButton alertNegativeButton, @NonNull OmniButton alertPositiveButton,
      @NonNull TextView alertTitle, @NonNull LinearLayoutCompat baseAlertRootContainer) {
    this.rootView = rootView;
    this.alertActionButtonContainer = alertActionButtonContainer;
    this.alertMessage = alertMessage;
    this.alertNegativeButton = alertNegativeButton;
    this.alertPositiveButton = alertPositiveButton;
    this.alertTitle = alertTitle;
    this.baseAlertRootContainer = baseAlertRootContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the alert root that bind expects; when
    // attachToParent is true the view is added just below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlertBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, each setting id first, so a failure breaks out with id
    // naming the first missing view; if alert_message and alert_title are both absent, only
    // alert_message is reported.
    missingId: {
      id = R.id.alert_action_button_container;
      LinearLayout alertActionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertActionButtonContainer == null) {
        break missingId;
      }

      id = R.id.alert_message;
      TextView alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.alert_negative_button;
      OmniButton alertNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (alertNegativeButton == null) {
        break missingId;
      }

      id = R.id.alert_positive_button;
      OmniButton alertPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (alertPositiveButton == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      // No lookup is made for the root container: the passed view itself is used, so it must be a
      // LinearLayoutCompat or this cast throws ClassCastException.
      LinearLayoutCompat baseAlertRootContainer = (LinearLayoutCompat) rootView;

      return new LayoutAlertBinding((LinearLayoutCompat) rootView, alertActionButtonContainer,
          alertMessage, alertNegativeButton, alertPositiveButton, alertTitle,
          baseAlertRootContainer);
    }
    // Converts the numeric id into its resource name so the exception names the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
