/*
 * Wraps the alert layout so callers reach its title, message, two buttons and button container as
 * typed fields instead of repeated lookups. Both inflate overloads inflate the layout, attach it
 * to a parent if asked, and pass the root to bind. bind looks up each child by id and builds the
 * binding only when every one is found. The root view is returned by getRoot and is also exposed
 * as baseAlertRootContainer.
 */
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
import tv.belsario.omni.components.OmniButton;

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
        // Uses no parent and no attach, so the inflated view gets no layout params from a parent
        // and stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching, so the call returns the new view rather than the
        // parent. When attachToParent is true, parent must be non-null because addView is then
        // called on it.
        View root = inflater.inflate(R.layout.layout_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlertBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup. A failed lookup breaks out of the block with
        // id still naming the view that was not found, and the code after the block uses it for
        // the error.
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

            // The root itself serves as the base container, so the root must be a
            // LinearLayoutCompat or this cast throws ClassCastException.
            LinearLayoutCompat baseAlertRootContainer = (LinearLayoutCompat) rootView;

            return new LayoutAlertBinding((LinearLayoutCompat) rootView, alertActionButtonContainer,
                    alertMessage, alertNegativeButton, alertPositiveButton, alertTitle,
                    baseAlertRootContainer);
        }
        // For example, if the title lookup fails, id still holds R.id.alert_title, so the
        // exception message carries that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
