/*
 * Wraps the inflated keyboard layout in a typed holder whose root and keyboardContainer fields
 * refer to the same LinearLayout. Both inflate overloads inflate the layout detached and pass the
 * result to bind, which does the cast and builds the holder.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

// CHECKSTYLE:OFF
public final class ViewKeyboardBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as keyboardContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout keyboardContainer;

  private ViewKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout keyboardContainer) {
    this.rootView = rootView;
    this.keyboardContainer = keyboardContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params, while adding the
    // view stays under the caller's control through attachToParent.
    View root = inflater.inflate(R.layout.view_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the keyboard container.
    LinearLayout keyboardContainer = (LinearLayout) rootView;

    // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
    return new ViewKeyboardBinding((LinearLayout) rootView, keyboardContainer);
  }
}
// CHECKSTYLE:ON
