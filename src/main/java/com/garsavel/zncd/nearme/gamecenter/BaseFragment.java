package com.garsavel.zncd.nearme.gamecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates {@link #setLayout()} into {@link #view}, then runs
 * initView, initListener and initData in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        initView();
        initListener();
        initData();
        return view;
    }

    public abstract String getTitle();

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();
}
