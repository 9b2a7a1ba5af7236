package com.eltator.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.hardy.boom.Boom;

import org.json.JSONObject;

/** A layout-named dialog with its presenter (viewModel), made by provide() when it is created. */
public abstract class AbsDialogFragmentViewController<P> extends BaseCustomDialogFragment {

    public P viewModel;

    public abstract P provide();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    public void show(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    /** Sends the event with its properties once the view has been laid out on screen. */
    public void addViewInflateFinishReport(View view, final boolean report, final String event, final JSONObject properties) {
        if (!report) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                Boom.create(event).message(properties == null ? "" : properties.toString()).endEvent();
            }
        });
    }
}
