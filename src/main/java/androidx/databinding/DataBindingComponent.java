package androidx.databinding;

/**
 * The component handed to the bindings. No binding adapter here needs an instance, so it declares
 * nothing.
 */
public interface DataBindingComponent {
}
