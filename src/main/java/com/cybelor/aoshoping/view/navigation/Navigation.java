/*
 * Contract for a bar that names its layout and builds itself into view.
 */
package com.cybelor.aoshoping.view.navigation;

public interface Navigation {
    int getLayoutId();//通过这个函数 获取相应的xml作为相应的对表

    void createAndBind();


}
