// Stand-in for the Android data binding runtime (android.databinding.DataBindingComponent).
// The binding compiler does not run here, so no binding adapters exist for a component to carry.
package android.databinding;

public interface DataBindingComponent {
}
