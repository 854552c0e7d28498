// Stand-in for Fragmentation's SupportFragment: start/pop on the caller's fragment stack, child tabs.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /** Pushes the page above the current top of this fragment's stack, in the same container. */
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        Fragment to = (Fragment) toFragment;
        String name = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(getId(), to, name);
        SupportFragment top = top(fm);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(name).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Closes the top page of this fragment's stack; does nothing where no page was started. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String name = targetFragmentClass.getName();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStackImmediate(fm.getBackStackEntryAt(i).getId(),
                        includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // the target is the root: drop every started page
        if (fm.findFragmentByTag(name) != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        ft.commitNowAllowingStateLoss();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Focuses the view and opens the keyboard once the view is attached. */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.post(() -> ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    /** Return true when the back press is handled here. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The visible innermost page gets the back press first, then each parent outward. */
    boolean dispatchBackPressed() {
        SupportFragment child = top(getChildFragmentManager());
        return child != null && child.dispatchBackPressed() || onBackPressedSupport();
    }

    /** The last added, not hidden page of a fragment manager. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
