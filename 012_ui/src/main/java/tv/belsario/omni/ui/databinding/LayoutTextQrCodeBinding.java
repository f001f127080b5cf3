/*
 * Binds the layout_text_qr_code layout, exposing a container ConstraintLayout and two TextViews,
 * textPart and linkPart, under a ConstraintLayout root. Both inflate overloads end in bind. bind
 * resolves link_part, text_and_link_container and text_part in that order and throws
 * NullPointerException naming the first ID not found, so no partly filled binding is returned.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the layout_text_qr_code.xml layout.
 */
public final class LayoutTextQrCodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView linkPart;

    @NonNull
    public final ConstraintLayout textAndLinkContainer;

    @NonNull
    public final TextView textPart;

    private LayoutTextQrCodeBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView linkPart,
            @NonNull ConstraintLayout textAndLinkContainer,
            @NonNull TextView textPart) {
        this.rootView = rootView;
        this.linkPart = linkPart;
        this.textAndLinkContainer = textAndLinkContainer;
        this.textPart = textPart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTextQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTextQrCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The view is attached afterwards only when
        // attachToParent is true, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_text_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTextQrCodeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.link_part;
        // findChildViewById searches the views below the root. Its generic result is cast at this
        // assignment, so a non-TextView with this ID throws ClassCastException.
        TextView linkPart = ViewBindings.findChildViewById(rootView, id);
        if (linkPart == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.text_and_link_container;
        // The container is looked up like the two text views, so the order of checks decides which
        // missing ID is reported first.
        ConstraintLayout textAndLinkContainer = ViewBindings.findChildViewById(rootView, id);
        if (textAndLinkContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.text_part;
        TextView textPart = ViewBindings.findChildViewById(rootView, id);
        if (textPart == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // A root that is not a ConstraintLayout throws ClassCastException before construction.
        return new LayoutTextQrCodeBinding((ConstraintLayout) rootView, linkPart, textAndLinkContainer, textPart);
    }
}
