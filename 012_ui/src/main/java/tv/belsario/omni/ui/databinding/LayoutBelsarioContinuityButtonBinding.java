/*
 * Binds the layout_belsario_continuity_button layout, whose root is a BelsarioContinuityButton, so
 * rootView and continuityButton refer to one inflated button. The inflate overloads create that
 * view and pass it to bind. bind only checks and casts it and performs no child lookups.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;
import tv.belsario.screen.ui.api.BelsarioContinuityButton;

/**
 * A ViewBinding for the layout_belsario_continuity_button.xml layout (root is BelsarioContinuityButton).
 */
public final class LayoutBelsarioContinuityButtonBinding implements ViewBinding {
    /**
     * The layout's root is the BelsarioContinuityButton itself, so rootView and continuityButton are
     * one object.
     */
    @NonNull
    private final BelsarioContinuityButton rootView;

    @NonNull
    public final BelsarioContinuityButton continuityButton;

    private LayoutBelsarioContinuityButtonBinding(@NonNull BelsarioContinuityButton rootView,
            @NonNull BelsarioContinuityButton continuityButton) {
        this.rootView = rootView;
        this.continuityButton = continuityButton;
    }

    @Override
    @NonNull
    public BelsarioContinuityButton getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBelsarioContinuityButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBelsarioContinuityButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The view is added afterwards only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_belsario_continuity_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBelsarioContinuityButtonBinding bind(@NonNull View rootView) {
        // Casting null would succeed and leave both fields null, so the null case is rejected here
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view of any other type throws ClassCastException at this cast.
        return new LayoutBelsarioContinuityButtonBinding((BelsarioContinuityButton) rootView, (BelsarioContinuityButton) rootView);
    }
}
