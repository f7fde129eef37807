/*
 * Base data binding for a layout with a title, subtitle, icon, action icon, content container and
 * footer. The views are fixed at construction, and subclasses implement setClickHandler.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContentBinding extends ViewDataBinding {

    /**
     * Public and mutable, unlike the view fields, which are final and set once in the constructor.
     */
    public View.OnClickListener clickHandler;

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ImageView actionIconView;
    public final LinearLayout contentLayout;
    public final TextView footerView;


    public ContentBinding(Object bindingComponent, View view, TextView titleView, TextView subtitleView,
                          ImageView iconView, ImageView actionIconView, LinearLayout contentLayout, TextView footerView) {
        // Zero local fields, so this binding watches no observable objects for changes.
        super(bindingComponent, view, 0);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.actionIconView = actionIconView;
        this.contentLayout = contentLayout;
        this.footerView = footerView;
    }

    public abstract void setClickHandler(View.OnClickListener clickHandler);
}
