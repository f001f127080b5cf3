/*
 * Declares an empty Hilt-injected ViewModel with no state or behaviour.
 */
package tv.belsario.omni.app

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AppViewModel @Inject constructor(): ViewModel() {

}
