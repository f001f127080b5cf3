/*
 * Binds the omni_nav_bar layout, exposing the app logo ImageView, the left and right LinearLayout
 * containers and the ConstraintLayout root. bind looks up the logo and the two containers below
 * the root and throws on the first one missing. navBarRoot is not looked up; it is set to the root
 * view itself, so navBarRoot and getRoot() return the same object.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the omni_nav_bar.xml layout.
 */
public final class OmniNavBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView appLogo;

    @NonNull
    public final LinearLayout leftNavContainer;

    /**
     * This is the same object as rootView. findChildViewById skips the view it starts from, so
     * bind fills this field from rootView directly.
     */
    @NonNull
    public final ConstraintLayout navBarRoot;

    @NonNull
    public final LinearLayout rightNavContainer;

    private OmniNavBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView appLogo,
            @NonNull LinearLayout leftNavContainer,
            @NonNull ConstraintLayout navBarRoot,
            @NonNull LinearLayout rightNavContainer) {
        this.rootView = rootView;
        this.appLogo = appLogo;
        this.leftNavContainer = leftNavContainer;
        this.navBarRoot = navBarRoot;
        this.rightNavContainer = rightNavContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OmniNavBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the bar gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OmniNavBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is attached only when attachToParent is true, and that case needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.omni_nav_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OmniNavBarBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.app_logo;
        ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
        if (appLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.left_nav_container;
        // A view with this ID that is not a LinearLayout throws ClassCastException at this
        // assignment, and the same holds for the right container.
        LinearLayout leftNavContainer = ViewBindings.findChildViewById(rootView, id);
        if (leftNavContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.right_nav_container;
        LinearLayout rightNavContainer = ViewBindings.findChildViewById(rootView, id);
        if (rightNavContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Both casts act on the one rootView. A root of any type other than ConstraintLayout
        // throws ClassCastException before the binding is built.
        return new OmniNavBarBinding((ConstraintLayout) rootView, appLogo, leftNavContainer, (ConstraintLayout) rootView, rightNavContainer);
    }
}
