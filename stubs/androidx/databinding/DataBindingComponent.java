/*
 * Stand-in for the androidx data-binding runtime, which is not served.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
