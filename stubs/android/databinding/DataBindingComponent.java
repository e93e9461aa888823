/*
 * Stand-in for the class that the data binding compiler generates in each app (the Gradle
 * plugin's annotation processor, which this Maven build doesn't run): the binding adapters that
 * need an instance. The app's layouts use only static ones, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
