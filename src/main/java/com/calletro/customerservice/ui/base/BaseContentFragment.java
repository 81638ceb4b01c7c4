/*
 * Base for content screens that, on every start, pushes getTitle() (null unless a subclass
 * overrides it) to the host's title.
 */
package com.calletro.customerservice.ui.base;

public class BaseContentFragment extends BaseFragment {

    @Override
    public void onStart()
    {
        super.onStart();
        getMainCallback().setTitle(getTitle());
    }

    public String getTitle()
    {
        return null;
    }

}
