/*
 * Stand-in for the androidx data-binding runtime, which is not served: the base type of the
 * bindings that DataBinderMapperImpl returns.
 */
package androidx.databinding;

public abstract class ViewDataBinding {
}
