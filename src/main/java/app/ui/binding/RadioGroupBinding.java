/*
 * Holds ten RadioButton handles for a layout binding. The constructor stores them in numeric
 * order, radioOption1 to radioOption10, although radioOption10 is declared second. A subclass such
 * as QualitySettingsBinding passes the views by position, so argument order decides which view
 * each field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBinding extends ViewDataBinding {
    public final RadioButton radioOption1;
    public final RadioButton radioOption10;
    public final RadioButton radioOption2;
    public final RadioButton radioOption3;
    public final RadioButton radioOption4;
    public final RadioButton radioOption5;
    public final RadioButton radioOption6;
    public final RadioButton radioOption7;
    public final RadioButton radioOption8;
    public final RadioButton radioOption9;

    /**
     * The 0 passed to ViewDataBinding is the number of observable fields it tracks, matching the
     * subclasses' onFieldChange, which returns false.
     */
    public RadioGroupBinding(Object obj, View view, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7, RadioButton radioButton8, RadioButton radioButton9, RadioButton radioButton10) {
        super(obj, view, 0);
        this.radioOption1 = radioButton;
        this.radioOption2 = radioButton2;
        this.radioOption3 = radioButton3;
        this.radioOption4 = radioButton4;
        this.radioOption5 = radioButton5;
        this.radioOption6 = radioButton6;
        this.radioOption7 = radioButton7;
        this.radioOption8 = radioButton8;
        this.radioOption9 = radioButton9;
        this.radioOption10 = radioButton10;
    }
}
