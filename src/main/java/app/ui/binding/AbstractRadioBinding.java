/*
 * Holds the views of a card with a title, a description and two radio buttons, stored by the
 * constructor for a subclass to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractRadioBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ConstraintLayout cardLayout;
    public final RadioButton firstRadio;
    public final TextView descriptionText;
    public final RadioButton secondRadio;

    public AbstractRadioBinding(
        Object _bindingComponent, 
        View _root, 
        TextView titleText, 
        ConstraintLayout cardLayout, 
        RadioButton firstRadio, 
        TextView descriptionText, 
        RadioButton secondRadio
    ) {
        // No observable-field slots are reserved, and this class declares no bindable variables of
        // its own.
        super(_bindingComponent, _root, 0); 

        this.titleText = titleText;
        this.cardLayout = cardLayout;
        this.firstRadio = firstRadio;
        this.descriptionText = descriptionText;
        this.secondRadio = secondRadio;
    }
}
