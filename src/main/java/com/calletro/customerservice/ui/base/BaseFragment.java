/*
 * Base fragment that stores its host activity as a MainFragmentCallback when attached. If the host
 * does not implement that interface, attachment fails with a ClassCastException. It also has a
 * back-press hook that declines by default.
 */
package com.calletro.customerservice.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.calletro.customerservice.ui.main.MainFragmentCallback;

public class BaseFragment extends Fragment {

    private MainFragmentCallback callback;

    public MainFragmentCallback getMainCallback()
    {
        return callback;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            callback = (MainFragmentCallback) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement MainFragmentCallback");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The Context overload casts getActivity(), not the given context, and overwrites any
            // callback stored by the Activity overload.
            callback = (MainFragmentCallback) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement MainFragmentCallback");
        }
    }

    /**
     * Returning true tells MainActivity the press was consumed. False lets it go on to pop the
     * child stack or its own stack.
     */
    public boolean onBackPressed()
    {
        return false;
    }
}
