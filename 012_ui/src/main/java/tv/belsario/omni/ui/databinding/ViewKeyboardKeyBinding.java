/*
 * Binds a keyboard key layout: a FrameLayout root holding an icon and a text child. The inflate
 * overloads inflate the layout detached, add it to the parent if asked, and delegate to bind. bind
 * looks up both children in a fixed order and fails fast, naming the first one that is missing.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

// CHECKSTYLE:OFF
public final class ViewKeyboardKeyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView keyIcon;

  @NonNull
  public final TextView keyText;

  private ViewKeyboardKeyBinding(@NonNull FrameLayout rootView, @NonNull ImageView keyIcon,
      @NonNull TextView keyText) {
    this.rootView = rootView;
    this.keyIcon = keyIcon;
    this.keyText = keyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_keyboard_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardKeyBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // For example, if keyIcon is found but keyText is not, id still holds R.id.keyText at the
    // break, so the thrown message names keyText.
    missingId: {
      id = R.id.keyIcon;
      ImageView keyIcon = ViewBindings.findChildViewById(rootView, id);
      if (keyIcon == null) {
        break missingId;
      }

      id = R.id.keyText;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new ViewKeyboardKeyBinding((FrameLayout) rootView, keyIcon, keyText);
    }
    // getResourceName turns the integer id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON
