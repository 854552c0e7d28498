// Stand-in for the banner library's constants (only the indicator gravity the app sets).
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
