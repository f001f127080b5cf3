package tv.belsario.omni.ui.databinding;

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

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.components.OmniButton;

/**
 * A view binding class for the layout file {@code base_alert.xml}.
 */
public final class BaseAlertBinding implements ViewBinding {
  /**
   * Same object as baseAlertRootContainer; kept separately because getRoot must return it as the
   * binding root.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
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

  @NonNull
  public final LinearLayoutCompat baseAlertRootContainer;

  /**
   * Private so that instances come only from bind, which checks that every child exists. That
   * check is what keeps every field non-null.
   */
  private BaseAlertBinding(@NonNull LinearLayoutCompat rootView,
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

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   */
  @NonNull
  public static BaseAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static BaseAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is always the layout root and
    // not parent. A non-null parent still supplies the layout params. Passing attachToParent true
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.base_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link BaseAlertBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static BaseAlertBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the first view that was
    // missing. When several views are absent, the order of the lookups below decides which one is
    // reported.
    int id;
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

      // The root is the container itself, so it is cast rather than searched for. A root of any
      // other type throws ClassCastException.
      LinearLayoutCompat baseAlertRootContainer = (LinearLayoutCompat) rootView;

      return new BaseAlertBinding((LinearLayoutCompat) rootView, alertActionButtonContainer,
          alertMessage, alertNegativeButton, alertPositiveButton, alertTitle,
          baseAlertRootContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
