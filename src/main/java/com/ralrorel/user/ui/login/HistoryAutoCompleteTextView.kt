/*
 * Makes the suggestion pop-up ignore the typed text. enoughToFilter returns true even for empty
 * input, and performFiltering always hands the adapter's filter an empty string instead of the
 * text.
 */
package com.ralrorel.user.ui.login

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * AutoCompleteTextView that controls when the suggestion pop-up opens
 */
class HistoryAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        super.performFiltering("", keyCode)
    }
}
