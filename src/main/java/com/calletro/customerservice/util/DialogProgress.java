/*
 * Shows a non-cancelable, title-less progress dialog whose only text is a title given at creation.
 * newInstance stores the title in a field, onCreateView inflates the layout and binds titleTV, and
 * onViewCreated writes the title into it. The title is also written to the saved state and read
 * back in onCreate, so a dialog the system recreates still shows it.
 */
package com.calletro.customerservice.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletro.customerservice.R;

public class DialogProgress extends DialogFragment
{
    @BindView(R.id.text_title)
    TextView titleTV;

    private String loadTitle;

    public static DialogProgress newInstance(String loadTitle)
    {
        DialogProgress progress = new DialogProgress();
        // Kept in a plain field, not in the arguments Bundle; onSaveInstanceState is what carries
        // it across recreation.
        progress.loadTitle = loadTitle;

        return progress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps no longer dismiss it; the caller has to dismiss it.
        setCancelable(false);
        if (savedInstanceState!=null)
            loadTitle = savedInstanceState.getString("LOADTITLE");
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.dialog_progress, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("LOADTITLE",loadTitle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so titleTV is already bound; a null title leaves the text
        // empty.
        titleTV.setText(loadTitle);
    }
}
