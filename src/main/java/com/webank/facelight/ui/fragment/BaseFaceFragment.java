package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the face check's pages: the subclass puts its layout in with setContentLayout from
 * setupViews and looks its views up here; views found with findClickView report clicks to
 * onClick.
 */
public abstract class BaseFaceFragment extends Fragment implements View.OnClickListener {
    private FrameLayout rootView;

    public abstract void setupViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        setupViews();
        return rootView;
    }

    protected void setContentLayout(int layoutId) {
        LayoutInflater.from(rootView.getContext()).inflate(layoutId, rootView, true);
    }

    /** Shared page setup: the page takes the whole window in the check's colours. */
    protected void initBaseViews() {
        rootView.setBackgroundColor(0xFFFFFFFF);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected View findClickView(int id) {
        View view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    protected int getColorValue(int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }

    protected String getStringValue(int stringId) {
        return requireContext().getString(stringId);
    }

    @Override
    public void onClick(View view) {
    }
}
