// Stand-in for the support library's FragmentTransaction: collects add/remove steps and runs
// them at once, in order, on commit.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its add and remove steps synchronously inside commit, whereas the library only schedules
 * them on the main thread; commit here may be called again and never fails after the activity
 * saved its state, unlike the library, which throws IllegalStateException in both cases.
 */
public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> steps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        steps.add(() -> doAdd(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        steps.add(() -> doRemove(fragment));
        return this;
    }

    public int commit() {
        List<Runnable> pending = new ArrayList<>(steps);
        steps.clear();
        for (Runnable step : pending) {
            step.run();
        }
        return -1;
    }

    private void doAdd(int containerViewId, Fragment fragment) {
        if (fragment.activity != null) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        ViewGroup container = null;
        if (containerViewId != 0) {
            View found = manager.activity.findViewById(containerViewId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view group found for id 0x"
                        + Integer.toHexString(containerViewId) + " for fragment " + fragment);
            }
            container = (ViewGroup) found;
        }

        fragment.activity = manager.activity;
        fragment.manager = manager;
        manager.added.add(fragment);

        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(manager.activity), container, null);
        fragment.view = view;
        if (view != null && container != null && view.getParent() == null) {
            container.addView(view);
        }
        if (manager.activity.isResumed() && fragment.manager == manager) {
            fragment.performResume();
        }
    }

    private void doRemove(Fragment fragment) {
        if (fragment.manager != manager) {
            return;
        }
        if (fragment.resumed) {
            fragment.performPause();
        }
        View view = fragment.view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        manager.added.remove(fragment);
        fragment.view = null;
        fragment.activity = null;
        fragment.manager = null;
    }
}
