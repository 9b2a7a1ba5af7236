/*
 * Shows a draggable floating button in a popup over an activity; a tap reports to a service and
 * opens a deep link in another app, or tears the window down if that app is missing. One shared
 * instance keeps the popup, views, activity and drag state. startX and startY are the popup's
 * resting position, updated when a drag ends, and the button size recorded in onPreDraw sets where
 * the right-edge snap lands. showFloatWindow must run first; hideFloatWindow releases everything
 * and sets isClosed, which blocks showButton until showFloatWindow runs again.
 */
package com.eltator.gamesdk.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class DeepLinkFloatWindow implements ViewTreeObserver.OnPreDrawListener, View.OnTouchListener, View.OnClickListener {

    public static final String POSITION_LEFT = "left";
    public static final String POSITION_RIGHT = "right";

    public static DeepLinkFloatWindow instance;

    public ImageButton floatButton;
    public PopupWindow popupWindow;
    public RelativeLayout floatLayout;
    public Activity activity;

    public int screenWidth;
    public int screenHeight;
    public int buttonWidth;
    public int buttonHeight;

    public int downRawX;
    public int downRawY;
    public int windowX;
    public int windowY;
    public int startX;
    public int startY;

    public String tag;

    public String side = POSITION_LEFT;
    /**
     * isShown guards against building a second popup; isClosed marks a full teardown by
     * hideFloatWindow rather than a temporary hideButton.
     */
    public boolean isShown = false;
    public boolean isClosed = false;

    public static DeepLinkFloatWindow getInstance() {
        if (instance == null) {
            instance = new DeepLinkFloatWindow();
        }
        return instance;
    }

    public DeepLinkFloatWindow() {
    }

    /**
     * Returns early while shown, but hideButton clears isShown without removing the popup, so a
     * later call here rebuilds the popup.
     */
    public void showFloatWindow(Activity activity) {
        if (isShown) {
            return;
        }
        isClosed = false;
        this.activity = activity;
        tag = DeepLinkFloatWindow.class.getSimpleName();
        updateScreenSize();
        createFloatWindow();
    }

    private void updateScreenSize() {
        screenWidth = TwUtils.getScreenWidth(activity);
        screenHeight = TwUtils.getScreenHeight(activity);
    }

    private void createFloatWindow() {
        isShown = true;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatLayout = (RelativeLayout) inflater.inflate(TwUtils.addRInfo("layout", "eltator_deeplink_float"), null,false);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View anchorView = decorView.getChildAt(0);
        floatButton = floatLayout.findViewById(TwUtils.addRInfo(  "id", "eltator_deeplink_IB"));

        floatButton.setOnTouchListener(this);
        floatButton.setOnClickListener(this);
        floatButton.getViewTreeObserver().addOnPreDrawListener(this);
        // Dismisses any popup left over from hideButton before replacing it, so only one stays on
        // screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(floatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchorView, Gravity.LEFT, 0, 50);
    }

    /**
     * Flags change only if the popup was showing; then the popup, its views and the activity are
     * released (this runs at destroy, and showFloatWindow makes them anew). The drag offsets
     * always reset, so the next window starts from the initial position.
     */
    public void hideFloatWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isShown = false;
            isClosed = true;
            popupWindow = null;
            floatLayout = null;
            floatButton = null;
            activity = null;
        }

        downRawX = 0;
        downRawY = 0;
        windowX = 0;
        windowY = 0;
        startX = 0;
        startY = 0;
    }

    /**
     * Only hides the button and clears isShown; the popup, activity and drag state stay, and
     * isClosed is untouched so showButton can restore the button.
     */
    public void hideButton() {
        if (floatButton != null) {
            floatButton.setVisibility(View.INVISIBLE);
            isShown = false;
        }
    }

    public void showButton() {
        if (isClosed) {
            return;
        }
        if (floatButton != null) {
            floatButton.setVisibility(View.VISIBLE);
            isShown = true;
        }
    }

    // 跳转到新闻app中对应文章的链接
    public final String deepLinkUrl = "qqnews://article_9528?act=restore&from=acmegame";

    @Override
    public void onClick(View v) {
        Log.d("acmegame", "点击了");
        // When the target app is missing, the whole window is torn down instead of opening the
        // link.
        if (!CommonFunctionUtils.isAppInstalled(activity, "com.tencent.news")){
            hideFloatWindow();
            return;
        }

        SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(activity),CommonFunctionUtils.getSiteId(activity), TwBaseInfo.gAppId);
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLinkUrl));
        activity.startActivity(intent);
    }

    @Override
    public boolean onPreDraw() {
        // Layout情况已知，可以得到正确的长度和宽度
        buttonWidth = floatButton.getMeasuredWidth();
        buttonHeight = floatButton.getMeasuredHeight();
        // Returning true lets drawing go ahead; the listener stays registered, so the size is read
        // again before every draw.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the button are handled; the return value decides whether the click
        // listener also fires.
        if (v == floatButton) {
            return handleTouch(v, event);
        }
        return false;
    }

    /**
     * Returns true only on an ACTION_UP that moved 5 pixels or more on either axis, which consumes
     * the event so the view's own handling, and with it the click, is skipped. For example, down
     * at (100,300) and up at (103,302) is a tap, while up at (100,306) is a drag.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        boolean isDrag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The position is the resting point plus the finger's offset since ACTION_DOWN:
                // with a start of (0,200), a down at (30,300) and a move to (130,350), the popup
                // goes to (100,250).
                windowX = startX + (int) event.getRawX() - downRawX;
                windowY = startY + (int) event.getRawY() - downRawY;
                popupWindow.update(windowX, windowY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // Only y is kept as the new resting point; snapToSide resets x to one edge.
                startY = windowY;
                snapToSide(v, event);
                int xDistance = (int) event.getRawX() - downRawX;
                int yDistance = (int) event.getRawY() - downRawY;
                isDrag = Math.abs(xDistance) >= 5 || Math.abs(yDistance) >= 5;
                break;
        }
        return isDrag;
    }

    private void snapToSide(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The side is chosen by where the button sits on screen against half the width: on a
        // 1080-pixel screen, a button left of 540 snaps left.
        if (location[0] < screenWidth >> 1) {
            side = POSITION_LEFT;
            startX = 0;
            // Because the popup is kept on screen, the negative x places it at the left edge, and
            // startX 0 records that edge for the next drag.
            popupWindow.update(-(int) event.getRawX(), startY, -1, -1);
        } else {
            side = POSITION_RIGHT;
            // startX matches the snapped edge (the popup is kept on screen), so the next drag
            // continues from that side.
            startX = screenWidth - buttonWidth;
            popupWindow.update(screenWidth, startY, -1, -1);
        }
        setSideBackground(side);
    }

    private void setSideBackground(String side) {
        int leftResId = TwUtils.addRInfo("drawable", "eltator_deeplink_left");

        // The right side uses the right-facing drawable; any other side uses the left one.
        int iconResId = side.equals(POSITION_RIGHT) ? TwUtils.addRInfo("drawable", "eltator_deeplink_right") : leftResId;
        floatButton.setBackground(activity.getResources().getDrawable(iconResId));
    }
}
