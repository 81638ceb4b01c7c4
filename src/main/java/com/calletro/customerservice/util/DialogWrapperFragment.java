/*
 * Hosts any given Fragment inside a title-less dialog. newInstance keeps the content fragment in a
 * field, onCreateView inflates a wrapper layout, and onViewCreated places the content into its
 * cont_dialog container through the child fragment manager.
 */
package com.calletro.customerservice.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calletro.customerservice.R;

public class DialogWrapperFragment extends DialogFragment
{
    private Fragment contentFrag;

    public static DialogWrapperFragment newInstance(Fragment contentFrag)
    {
        DialogWrapperFragment wrapper = new DialogWrapperFragment();
        // Not saved to state, so it is null after the system recreates this dialog.
        wrapper.contentFrag = contentFrag;

        return wrapper;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_wrapper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the child fragment manager restores the content itself; skipping here
        // avoids a second copy and a replace with the null field.
        if (savedInstanceState==null)
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.cont_dialog, contentFrag);
            transaction.commit();
        }
    }
}
