/*
 * Keeps one floating icon over the current activity's content view, and a tap on it opens
 * TwHomeMenuDialog. init builds the icon hidden, show makes it visible, and destroy detaches it.
 * Because of that order, show does nothing before init has run or after destroy.
 */
package com.eltator.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.gamesdk.utils.TwUtils;

/** The float button over the game: a tap opens the user centre. */
public class TwFloatViewManager {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get one
     * manager.
     */
    private static TwFloatViewManager instance;
    private ImageView floatView;

    public static synchronized TwFloatViewManager getInstance() {
        if (instance == null) {
            instance = new TwFloatViewManager();
        }
        return instance;
    }

    public void init(final Activity activity) {
        // Drops any icon from an earlier init first, so calling init again leaves only one icon on
        // screen.
        destroy();
        floatView = new ImageView(activity);
        floatView.setId(TwUtils.addRInfo(activity, "id", "eltator_iv_float"));
        floatView.setImageResource(TwUtils.addRInfo(activity, "drawable", "eltator_float_icon"));
        // The icon stays hidden until show is called.
        floatView.setVisibility(View.GONE);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwHomeMenuDialog().show(activity, "HomeMenuDialogFragment");
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works on a manager that was never initialised or is already destroyed: a null icon, or one
     * without a parent, is simply cleared.
     */
    public void destroy() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
