package com.eltator.gamesdk.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

/** A DialogFragment that inflates the layout named by getLayoutId() and hands it to initView. */
public abstract class BaseCustomDialogFragment extends DialogFragment {

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /** The view with this id name inside the dialog's layout. */
    protected <T extends View> T find(View view, String name) {
        return view.findViewById(TwUtils.addRInfo(getActivity(), "id", name));
    }
}
