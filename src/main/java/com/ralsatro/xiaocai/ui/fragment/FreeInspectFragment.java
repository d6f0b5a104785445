/*
 * Placeholder child for the free inspection tab.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsatro.xiaocai.base.BaseFragment;

/**
 * 自由巡检
 */
public class FreeInspectFragment extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns an empty plain View, so selecting this tab shows a blank content area.
        return new View(inflater.getContext());
    }
}
