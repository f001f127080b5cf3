/*
 * Wraps the item_settings_navigation layout, whose root is a single TextView, so the binding holds
 * that one view twice, as getRoot() and as settingsNavItemTitle. Both inflate overloads create the
 * view and end in bind. Callers can also pass an already inflated view straight to bind.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the item_settings_navigation.xml layout.
 * Provides type-safe access to the settingsNavItemTitle TextView.
 */
public final class ItemSettingsNavigationBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView settingsNavItemTitle;

    private ItemSettingsNavigationBinding(@NonNull TextView rootView,
            @NonNull TextView settingsNavItemTitle) {
        this.rootView = rootView;
        this.settingsNavItemTitle = settingsNavItemTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingsNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingsNavigationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view. The view is added afterwards only when attachToParent is true,
        // and parent must then be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_settings_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingsNavigationBinding bind(@NonNull View rootView) {
        // Casting null would succeed and leave both fields null, so a null view is rejected here
        // instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The title is the root itself, so no child lookup is done. A root that is not a TextView
        // throws ClassCastException.
        return new ItemSettingsNavigationBinding((TextView) rootView, (TextView) rootView);
    }
}
