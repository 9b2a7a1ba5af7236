/*
 * A configurable confirm dialog on a fragment: callers chain the setters to store title, content,
 * button labels, listeners and flags in fields, then initView copies those fields onto the four
 * text views it finds in the given view. Values are read only in initView, so setter calls after
 * the views are set up do not change what is shown. onStart sizes the dialog window from the
 * display metrics each time the fragment starts, using mType to choose a wider landscape size.
 */
package com.eltator.gamesdk.base.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {
    /**
     * onStart checks for this mType value only; any other value, including the default 0, gives
     * the narrower landscape size.
     */
    public static final int LANDSCAPE_BIG = 1;
    public String title;
    public String content, leftBtnText, rightBtnText;
    public View.OnClickListener leftClickListener, rightClickListener;
    public TextView eltator_tv_dialog_title, eltator_tv_dialog_content, eltator_tv_dialog_lift, eltator_tv_dialog_right;
    public View.OnClickListener titleClickListener, contentClickListener;
    public boolean cancelOutside = true;

    /**
     * -1 means keep the layout's text size; any other value is applied in dip units in initView.
     */
    public int mContentSize = -1;
    public boolean isShowOneBtn = false;
    public boolean isHiddenAllBtn = false;
    public int mType = 0;

    public TwCommomDialog setTitle(String titleStr) {
        this.title = titleStr;
        return this;
    }

    public TwCommomDialog setContent(String msg) {
        this.content = msg;
        return this;
    }


    public TwCommomDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public TwCommomDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }


    public TwCommomDialog setRightClickListener(
            View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TwCommomDialog setLeftClickListener(
            View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public TwCommomDialog setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        return this;
    }


    public TwCommomDialog setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
        return this;
    }

    public TwCommomDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    /**
     * Only LANDSCAPE_BIG changes behaviour, and only when the display is wider than it is tall.
     */
    public TwCommomDialog setDisplayType(int type) {
        mType = type;
        return this;
    }

    public TwCommomDialog setContentTextSize(int size) {
        mContentSize = size;
        return this;
    }

    /**
     * 设置显示一个按钮
     */
    public TwCommomDialog setShowOneBtn(boolean showBtn) {
        isShowOneBtn = showBtn;
        return this;
    }

    public TwCommomDialog setHiddenAllBtn(boolean hiddenAllBtn) {
        isHiddenAllBtn = hiddenAllBtn;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    /**
     * This dismiss allows state loss, so it does not throw after the activity has saved its state;
     * the default button listeners call it.
     */
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /** false dismisses at once and throws if the activity has already saved its state. */
    public void dismiss(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismiss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes come from the display, not from the dialog's content: landscape 1920x1080 gives
        // 1440x756 with LANDSCAPE_BIG and 810x756 otherwise, and portrait 1080x1920 gives 810x756.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // If the dialog or its window is missing, no size is set and the layout's own size stays.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                if (mType == LANDSCAPE_BIG) {
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.7));
                } else {
                    // Non-big landscape takes the width from the height, so the dialog keeps about
                    // the same shape as in portrait.
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.75), (int) (dm.heightPixels * 0.7));
                }
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.widthPixels * 0.7));
            }
        }
    }

    @Override
    public void initView(View view) {
        // Null or empty labels fall back to fixed default texts, so neither button is left blank.
        if (TextUtils.isEmpty(leftBtnText)) {
            leftBtnText = "确定";
        }
        if (TextUtils.isEmpty(rightBtnText)) {
            rightBtnText = "取消";
        }
        eltator_tv_dialog_title = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_title"));
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (titleClickListener != null) eltator_tv_dialog_title.setOnClickListener(titleClickListener);

        eltator_tv_dialog_content = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        if (mContentSize != -1) {
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        }
        // Content is set even when null, which leaves the view empty; the scrolling movement
        // method lets long text scroll inside the fixed-size window.
        eltator_tv_dialog_content.setText(content);
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (contentClickListener != null) eltator_tv_dialog_content.setOnClickListener(contentClickListener);
        // Touch-outside cancelling is applied here and not in the setter, so it takes effect only
        // if the dialog exists when the view is set up.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(cancelOutside);

        eltator_tv_dialog_lift = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);

        // A caller's listener replaces the dismissing default, so that listener must close the
        // dialog itself if the dialog should close.
        if (leftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(leftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        eltator_tv_dialog_right = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);

        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // One-button mode hides only the right button; the hide-all flag also hides the left
        // button and overrides one-button mode.
        if (isShowOneBtn) {
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
        if (isHiddenAllBtn) {
            eltator_tv_dialog_lift.setVisibility(View.GONE);
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The button listeners are dropped with the view, so a recreated view gets the dismissing
        // defaults unless the listeners are set again.
        leftClickListener = null;
        rightClickListener = null;
        titleClickListener = null;
    }

    /**
     * Sets the fragment's cancelable flag, which is separate from cancelOutside; cancelOutside
     * covers only touches outside the window.
     */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }


}
