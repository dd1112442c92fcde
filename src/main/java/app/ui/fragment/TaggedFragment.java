/*
 * FragmentBase variant that carries a settable string tag in a public field.
 */
package app.ui.fragment;

public abstract class TaggedFragment<T> extends FragmentBase<T> {

    public String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

}
