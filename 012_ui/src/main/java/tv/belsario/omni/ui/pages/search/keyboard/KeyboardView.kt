/*
 * Builds a grid of focusable keys for a D-pad driven search keyboard and routes clicks, focus and
 * arrow presses between them. setupKeyboard turns keyRows into one horizontal LinearLayout per row
 * inside keyboardContainer, so indices in keyRows match child indices in the view tree, and the
 * lookup helpers rely on that. Each key forwards clicks to onKeyClickListener, records itself as
 * the focused key, and passes D-pad presses to handleKeyNavigation. Focus requests on the keyboard
 * itself return to the last focused key.
 */
package tv.belsario.omni.ui.pages.search.keyboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout

import tv.belsario.omni.ui.R

class KeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var keyboardContainer: LinearLayout
    /**
     * Row 0 holds only the space and backspace keys, while every other row holds six, so vertical
     * moves between rows 0 and 1 use the proportional mapping in findKeyViewInDifferentRow.
     * Entries must stay distinct because setupKeyboard finds each key's index with indexOf.
     */
    private val keyRows = listOf(
        listOf("\u23b5", "⌫"),
        listOf("a", "b", "c", "d", "e", "f"),
        listOf("g", "h", "i", "j", "k", "l"),
        listOf("m", "n", "o", "p", "q", "r"),
        listOf("s", "t", "u", "v", "w", "x"),
        listOf("y", "z", "0", "1", "2", "3"),
        listOf("4", "5", "6", "7", "8", "9")
    )

    var onKeyClickListener: ((String, KeyboardKeyView.KeyType) -> Unit)? = null
    var onFocusEscapeListener: ((Direction) -> Unit)? = null
    /**
     * Updated whenever a key gains focus. A key whose string is not exactly one character would
     * reset it to 'a'.
     */
    var focusKey: Char = 'a'

    enum class Direction {
        RIGHT
    }

    companion object {
        private const val TAG = "KeyboardView"
    }

    init {
        Log.d(TAG, "KeyboardView initialized")
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true)
        keyboardContainer = findViewById(R.id.keyboardContainer)
        setupKeyboard()
    }

    /**
     * Maps ' ' to the space key and lowercases everything else, so 'Q' focuses q. A character with
     * no key, such as punctuation, falls back to setupInitialFocus, which focuses a.
     */
    fun focusKeyForCharacter(character: Char) {
        Log.d(TAG, "focusKeyForCharacter: Searching for character '$character'")

        val charStr = when (character) {
            '⌫' -> "⌫"
            ' ' -> "\u23b5"
            else -> character.toString().lowercase()
        }

        // Find the key in the layout
        for ((rowIndex, row) in keyRows.withIndex()) {
            for ((keyIndex, key) in row.withIndex()) {
                if (key.lowercase() == charStr) {
                    // Used here as a plain lookup by row and index. If the views are missing it
                    // returns null, the loop goes on, and the search ends in the fallback.
                    val targetKeyView = findKeyViewInSameRow(rowIndex, keyIndex)
                    targetKeyView?.let {
                        Log.d(TAG, "focusKeyForCharacter: Found and focusing key '$key' at ($rowIndex, $keyIndex)")
                        it.requestFocus()
                        return
                    }
                }
            }
        }

        Log.w(TAG, "focusKeyForCharacter: Character '$character' not found, using initial focus")
        setupInitialFocus()
    }

    private fun setupKeyboard() {
        Log.d(TAG, "setupKeyboard: Creating ${keyRows.size} rows of keys")

        keyRows.forEachIndexed { rowIndex, row ->
            val rowLayout = LinearLayout(context).apply {
                orientation = HORIZONTAL
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).also { params ->
                    params.bottomMargin = resources.getDimensionPixelSize(R.dimen.keyboard_row_margin)
                }
            }

            // indexOf returns the first match, which equals the key's position only because no row
            // repeats a key.
            row.forEach { key ->
                val keyView = createKeyView(key, rowIndex, row.indexOf(key))
                rowLayout.addView(keyView)
            }

            keyboardContainer.addView(rowLayout)
        }

        val totalKeys = keyRows.sumOf { it.size }
        Log.i(TAG, "setupKeyboard: Created keyboard with $totalKeys total keys")
    }

    private fun createKeyView(key: String, rowIndex: Int, keyIndex: Int): KeyboardKeyView {
        return KeyboardKeyView(context).apply {
            // Width 0 with weight 1 splits each row evenly, so each of the two keys in row 0 is
            // roughly three times as wide as a key in a six-key row.
            layoutParams = LayoutParams(
                0,
                resources.getDimensionPixelSize(R.dimen.keyboard_key_height)
            ).also { params ->
                params.weight = 1f
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.keyboard_key_margin)
            }

            keyValue = key

            keyType = when (key) {
                "⌫" -> KeyboardKeyView.KeyType.BACKSPACE
                "\u23b5" -> KeyboardKeyView.KeyType.SPACE
                else -> KeyboardKeyView.KeyType.LETTER
            }

            isFocusable = true
            setOnClickListener {
                Log.v(TAG, "createKeyView: Key '$key' clicked")
                handleKeyClick(key, keyType)
            }
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    Log.v(TAG, "createKeyView: Key '$key' focused")
                    // focusedKeyView is the key that requestFocus and requestLastViewFocus return
                    // to later.
                    focusedKeyView = this
                    focusKey = if (key.length == 1) key[0] else 'a'
                }
            }
            // Only ACTION_DOWN is handled. Returning false for other actions and for unhandled key
            // codes lets the framework apply its default focus handling.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    handleKeyNavigation(keyCode, rowIndex, keyIndex)
                } else false
            }
        }
    }

    fun setupInitialFocus() {
        // Row 1, index 0 is a. If the rows are not built, the lookup returns null and only a
        // warning is logged.
        val firstKey = findKeyViewInSameRow(1, 0) // "a" position in second row
        firstKey?.let {
            Log.d(TAG, "setupInitialFocus: Setting focus to key 'a'")
            it.requestFocus()
        } ?: Log.w(TAG, "setupInitialFocus: Could not find first key")
    }

    private fun handleKeyClick(key: String, keyType: KeyboardKeyView.KeyType) {
        Log.d(TAG, "handleKeyClick: '$key' (${keyType.name})")
        onKeyClickListener?.invoke(key, keyType)
    }

    /**
     * Returning true consumes the press even when no target key is found, which keeps focus where
     * it is. False is returned only at the top, bottom and left edges and for other key codes, so
     * the system can move focus out of the keyboard there.
     */
    private fun handleKeyNavigation(keyCode: Int, rowIndex: Int, keyIndex: Int): Boolean {
        Log.d(TAG, "handleKeyNavigation: KeyCode $keyCode at ($rowIndex, $keyIndex)")
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (rowIndex > 0) {
                    val targetKey = findKeyViewInDifferentRow(rowIndex - 1, rowIndex, keyIndex)
                    targetKey?.let {
                        Log.v(TAG, "handleKeyNavigation: Moving UP from ($rowIndex, $keyIndex)")
                        it.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (rowIndex < keyRows.size - 1) {
                    val targetKey = findKeyViewInDifferentRow(rowIndex + 1, rowIndex, keyIndex)
                    targetKey?.let {
                        Log.v(TAG, "handleKeyNavigation: Moving DOWN from ($rowIndex, $keyIndex)")
                        it.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (keyIndex > 0) {
                    val targetKey = findKeyViewInSameRow(rowIndex, keyIndex - 1)
                    targetKey?.let {
                        Log.v(TAG, "handleKeyNavigation: Moving LEFT from ($rowIndex, $keyIndex)")
                        it.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Allow exiting from right side of the last column
                if (keyIndex < keyRows[rowIndex].size - 1) {
                    val targetKey = findKeyViewInSameRow(rowIndex, keyIndex + 1)
                    targetKey?.let {
                        Log.v(TAG, "handleKeyNavigation: Moving RIGHT from ($rowIndex, $keyIndex)")
                        it.requestFocus()
                    }
                    true
                } else {
                    // At rightmost position, allow focus to escape keyboard
                    Log.d(TAG, "handleKeyNavigation: Escaping RIGHT from end of row $rowIndex")
                    // At a row's end, focus never leaves through default focus search. The escape
                    // goes to the listener, and the press is consumed even when no listener is
                    // set.
                    onFocusEscapeListener?.invoke(Direction.RIGHT)
                    true
                }
            }

            else -> false
        }
    }

    private fun findKeyViewInSameRow(targetRowIndex: Int, targetKeyIndex: Int): KeyboardKeyView? {
        // Bounds are checked against the built view tree rather than keyRows, so a missing row or
        // key yields null instead of an exception.
        if (targetRowIndex < 0 || targetRowIndex >= keyboardContainer.childCount || targetKeyIndex < 0) {
            return null
        }

        val rowLayout = keyboardContainer.getChildAt(targetRowIndex) as? LinearLayout
        return if (rowLayout != null && targetKeyIndex < rowLayout.childCount) {
            rowLayout.getChildAt(targetKeyIndex) as? KeyboardKeyView
        } else {
            null
        }
    }

    private fun findKeyViewInDifferentRow(targetRowIndex: Int, currentRowIndex: Int, currentKeyIndex: Int): KeyboardKeyView? {
        if (targetRowIndex < 0 || targetRowIndex >= keyboardContainer.childCount || currentKeyIndex < 0) {
            return null
        }

        val targetRowLayout = keyboardContainer.getChildAt(targetRowIndex) as? LinearLayout
        val targetRowKeysCount = targetRowLayout?.childCount ?: 0

        // If both rows have same number of keys, maintain index
        val currentRowLayout = keyboardContainer.getChildAt(currentRowIndex) as? LinearLayout
        val currentRowKeysCount = currentRowLayout?.childCount ?: 0

        return if (currentRowKeysCount == targetRowKeysCount) {
            // Same row structure, move to same index
            if (currentKeyIndex < targetRowKeysCount) {
                targetRowLayout?.getChildAt(currentKeyIndex) as? KeyboardKeyView
            } else null
        } else {
            // Different row structure, use proportional positioning
            val ratio = currentRowKeysCount.toFloat() / targetRowKeysCount.toFloat()
            // The column is scaled by the ratio of row sizes and then truncated. Moving up from
            // index 4 of a six-key row gives ratio 6/2 = 3 and 4 / 3 = 1.33, so index 1
            // (backspace). Indices 0 to 2 land on index 0 (space).
            val targetKeyIndex = (currentKeyIndex / ratio).toInt()

            if (targetKeyIndex < targetRowKeysCount) {
                targetRowLayout?.getChildAt(targetKeyIndex) as? KeyboardKeyView
            } else null
        }
    }

    /**
     * Holds the last key that gained focus. It is set in each key's focus listener and stays null
     * until some key has been focused.
     */
    private var focusedKeyView: KeyboardKeyView? = null

    /**
     * Lets focus entering the keyboard from outside land on the previously focused key instead of
     * the default child. The direction and rect are not passed on. Before any key has had focus,
     * the LinearLayout behaviour applies.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        Log.i(TAG, "requestFocus: direction=$direction, previouslyFocusedRect=$previouslyFocusedRect - forwarding to focusedKeyView = $focusedKeyView")
        // Forward focus request to the last focused key
        return focusedKeyView?.let { lastFocused ->
            Log.i(TAG, "requestFocus: Requesting focus on last focused key: $lastFocused")
            lastFocused.requestFocus()
        } ?: super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * Does nothing if no key has been focused yet.
     */
    fun requestLastViewFocus() {
        Log.d(TAG, "requestLastViewFocus: Requesting focus on last focused key: $focusedKeyView")

        // Focus should always be set to last focused element. If null, not much can be done.
        focusedKeyView?.requestFocus()
    }


}
