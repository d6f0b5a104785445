/* Stand-in for the support library's Fragment (android.support.v4.app), the one class ARouter's
 * annotation processor looks up by name while it compiles the routes; the app uses androidx. */
package android.support.v4.app;

public class Fragment {
}
