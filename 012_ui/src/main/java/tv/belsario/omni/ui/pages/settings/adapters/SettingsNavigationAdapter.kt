package tv.belsario.omni.ui.pages.settings.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.belsario.omni.ui.config.NavigateOn
import tv.belsario.omni.ui.databinding.ItemSettingsNavigationBinding
import tv.belsario.omni.ui.navbar.strategy.FocusNavigationStrategy
import tv.belsario.omni.ui.navbar.strategy.NavigationStrategy
import tv.belsario.omni.ui.navbar.strategy.SelectNavigationStrategy
import tv.belsario.omni.ui.pages.settings.config.SettingsConfig
import tv.belsario.omni.ui.pages.settings.config.SettingsItem
import tv.belsario.omni.utils.logging.Logger

/**
 * SettingsNavigationAdapter for displaying settings items in the navigation bar
 */
class SettingsNavigationAdapter(
    private val config: SettingsConfig,
    private val onItemSelected: (position: Int) -> Unit,
    private val onRightKeyPressed: (SettingsItem) -> Unit = {}
) : RecyclerView.Adapter<SettingsNavigationAdapter.ViewHolder>() {

    // Starts at 0, so the first item binds as selected and choosing it again never fires
    // onItemSelected.
    private var selectedPosition = 0

    // A null behavior or any navigateOn other than FOCUS falls back to select-driven navigation.
    private var navigationStrategy: NavigationStrategy<SettingsItem>? =
        when(config.behavior?.navigateOn) {
            NavigateOn.SELECT    -> SelectNavigationStrategy()
            NavigateOn.FOCUS     -> FocusNavigationStrategy(config.behavior.navigateOnFocusDebounce)
            else                 -> SelectNavigationStrategy()
        }

    // Base value for item view IDs
    private val baseItemId = 100000

    // RecyclerView reference for dynamic ViewHolder access
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSettingsNavigationBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = config.items[position]
        holder.bind(item, position == selectedPosition, position)
    }

    override fun getItemCount(): Int = config.items.size

    private fun setSelectedPosition(position: Int) {
        // Navigating again to the current item is ignored, so onItemSelected fires only on a real
        // change.
        if (position == selectedPosition) return

        val previousPosition = selectedPosition
        selectedPosition = position

        // Rebind the previously and the newly selected item
        this.notifyItemChanged(previousPosition)
        this.notifyItemChanged(selectedPosition)

        // Report the new selection
        onItemSelected(position)
    }

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Generate ID for item at given position
     */
    fun getItemIdForPosition(position: Int): Int = baseItemId + position

    inner class ViewHolder(val binding: ItemSettingsNavigationBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SettingsItem, isSelected: Boolean, position: Int) {
            binding.settingsNavItemTitle.text = item.displayText

            itemView.isSelected = isSelected

            // Set unique item view ID for focus management
            itemView.id = getItemIdForPosition(position)

            // Handle right key press for focus transfer to menu items
            itemView.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                    // Only the DOWN action of the right key is consumed; its UP and every other
                    // key keep default handling.
                    onRightKeyPressed(item)
                    true // Consume the key event
                } else {
                    false // Pass to system for default handling
                }
            }

            navigationStrategy?.setupNavigation(itemView, item) {
                Logger.d("SettingsNavAdapter", "Navigating to item at position: $position, selectedPosition: $selectedPosition")
                // Reads the selection when the callback runs, not at bind time. The old view is
                // cleared directly; setSelectedPosition also rebinds the old position, so an
                // off-screen old row with no holder here comes back unselected.
                if (position != selectedPosition) {
                    // old item not selected
                    val oldViewHolder = getViewHolderForPosition(selectedPosition)
                    oldViewHolder?.itemView?.isSelected = false
                }
                // selected item is the new position
                setSelectedPosition(position)
            }

        }
    }

    // Helper method to get ViewHolder for a specific position
    private fun getViewHolderForPosition(position: Int): RecyclerView.ViewHolder? {
        // Null while detached or when that position has no laid-out holder.
        return recyclerView?.findViewHolderForAdapterPosition(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared on detach so position lookups stop resolving through a list that no longer shows
        // this adapter.
        this.recyclerView = null
        navigationStrategy?.cleanup()
    }
}
