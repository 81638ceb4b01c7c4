/*
 * Lists what a fragment can ask of its host activity: drawer control, content and menu navigation,
 * the screen title, and the current content fragment.
 */
package com.calletro.customerservice.ui.main;

import androidx.fragment.app.Fragment;

import com.calletro.customerservice.ui.base.BaseContentFragment;

public interface MainFragmentCallback
{
    void closeMenu();
    void closeRightMenu();
    void showRightMenu();
    void replaceContent(BaseContentFragment fragment, boolean backStack);
    void popMenu();
    void setTitle(String title);
    Fragment getTopContentFragment();
}
