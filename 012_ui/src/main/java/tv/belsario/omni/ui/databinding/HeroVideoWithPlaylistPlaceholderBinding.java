/*
 * View binding for a placeholder layout whose children the binding does not need. inflate reads
 * the layout and hands its root to bind, which only checks it for null and casts it to
 * ConstraintLayout.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

/**
 * Binding for hero_video_with_playlist_placeholder: a placeholder shown while content loads; only its root is used.
 */
public final class HeroVideoWithPlaylistPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private HeroVideoWithPlaylistPlaceholderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeroVideoWithPlaylistPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeroVideoWithPlaylistPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added to the parent by hand after inflation, so bind gets the inflated root itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.hero_video_with_playlist_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeroVideoWithPlaylistPlaceholderBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root: casting null succeeds, so
    // without this check a binding whose getRoot returns null would be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HeroVideoWithPlaylistPlaceholderBinding((ConstraintLayout) rootView);
  }
}
