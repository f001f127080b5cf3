/*
 * Inflates or wraps the layout_about_omni layout and exposes its two TextViews and its ImageView
 * beside the ConstraintLayout root. Both inflate overloads end in bind, which resolves each child
 * by ID in a fixed order. It throws on the first one missing, so a returned binding always has
 * every field set.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the layout_about_omni.xml layout.
 */
public final class LayoutAboutOmniBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView aboutOmniContent;

    @NonNull
    public final TextView aboutOmniGoToUrl;

    @NonNull
    public final ImageView textQrCodeImage;

    private LayoutAboutOmniBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView aboutOmniContent,
            @NonNull TextView aboutOmniGoToUrl,
            @NonNull ImageView textQrCodeImage) {
        this.rootView = rootView;
        this.aboutOmniContent = aboutOmniContent;
        this.aboutOmniGoToUrl = aboutOmniGoToUrl;
        this.textQrCodeImage = textQrCodeImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAboutOmniBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAboutOmniBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The view is added to parent afterwards when
        // attachToParent is true, and that case needs a non-null parent or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_about_omni, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAboutOmniBinding bind(@NonNull View rootView) {
        // id is reused for each lookup so the failure message can name, through getResourceName,
        // whichever ID was tried last.
        int id;
        id = R.id.about_omni_content;
        // findChildViewById searches the root's descendants, and its generic result is cast at
        // this assignment. A view of another type carrying this ID therefore throws
        // ClassCastException here.
        TextView aboutOmniContent = ViewBindings.findChildViewById(rootView, id);
        if (aboutOmniContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.about_omni_go_to_url;
        TextView aboutOmniGoToUrl = ViewBindings.findChildViewById(rootView, id);
        if (aboutOmniGoToUrl == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.text_qr_code_image;
        ImageView textQrCodeImage = ViewBindings.findChildViewById(rootView, id);
        if (textQrCodeImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // A root that is not a ConstraintLayout throws ClassCastException before the binding is
        // built.
        return new LayoutAboutOmniBinding((ConstraintLayout) rootView, aboutOmniContent, aboutOmniGoToUrl, textQrCodeImage);
    }
}
