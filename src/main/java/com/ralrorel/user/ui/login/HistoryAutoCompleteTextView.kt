package com.ralrorel.user.ui.login

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * 自定义AutoCompleteTextView，控制自动补全弹窗逻辑
 */
class HistoryAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    /**
     * Always true, so the dropdown can filter even when the field is empty.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * Typed text is ignored, so the adapter filter always receives an empty constraint.
     */
    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        super.performFiltering("", keyCode)
    }
}
