/*
 * Stand-in for androidx.databinding.ViewDataBinding: the data-binding runtime is not served here.
 * Only what this project calls: the generated bindings' constructor, getRoot() and setVariable().
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);
}
