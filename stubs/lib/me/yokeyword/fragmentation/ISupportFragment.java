// Stand-in for Fragmentation's ISupportFragment: the type pages are started and shown as.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    boolean onBackPressedSupport();
}
