// Stand-in for Fragmentation's SupportActivity: hosts the root page and routes Back to the top page.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Unlike the library's SupportActivity, it extends FragmentActivity, not AppCompatActivity, and
 * keeps the root page off the back stack.
 */
public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment f = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction().add(containerId, f, f.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = SupportFragment.top(fm);
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }
}
