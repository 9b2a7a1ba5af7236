/*
 * Shows a white, scrollable, focusable popup with one row for each saved LoginInfo: the user name
 * on the left and a red "×" on the right. The constructor wraps a vertical LinearLayout in a
 * ScrollView and then calls fillRows. fillRows rebuilds every row from loginInfos. Tapping a name
 * passes that entry's user name and password to the listener. Tapping "×" removes the entry from
 * the list and from storage, redraws the rows, and then tells the listener. The list is the
 * caller's own object and is changed in place, so the caller sees each deletion.
 */
package proguard.com.com.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;

import java.util.List;

/** The saved accounts under the account row: tap a name to choose it, "×" to delete it. */
public class AccountDropdownPopup extends PopupWindow {

    /**
     * Both callbacks come from row clicks. onAccountDeleted fires only after the popup has already
     * redrawn itself without the deleted row.
     */
    public interface DropdownListener {
        void onAccountSelected(String userName, String password);

        void onAccountDeleted(String userName);
    }

    private final Context context;
    /**
     * This is the caller's list, held by reference, and the delete handler removes entries from it
     * directly.
     */
    private final List<LoginInfo> loginInfos;
    private final DropdownListener listener;
    /**
     * The row whose name equals this value is drawn in orange and every other row in dark gray; a
     * null here highlights no row.
     */
    private final String currentName;
    private final LinearLayout rows;

    public AccountDropdownPopup(Context context, List<LoginInfo> loginInfos, DropdownListener listener, String currentName, int width, int height) {
        super(context);
        this.context = context;
        this.loginInfos = loginInfos;
        this.listener = listener;
        this.currentName = currentName;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        setContentView(scroll);
        setWidth(width);
        setHeight(height);
        // Focusable, so the popup takes input while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        fillRows();
    }

    /**
     * Clears and rebuilds every row in list order, so it can run again after a delete. An empty
     * list leaves an empty scroll area.
     */
    private void fillRows() {
        rows.removeAllViews();
        for (final LoginInfo info : loginInfos) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(info.getU());
            name.setTextColor(info.getU().equals(currentName) ? Color.rgb(255, 120, 0) : Color.DKGRAY);
            name.setPadding(20, 16, 20, 16);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountSelected(info.getU(), info.getP());
                }
            });
            // Width 0 with weight 1 gives the name all the width the "×" view does not use.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(Color.RED);
            delete.setPadding(20, 16, 20, 16);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry must leave the list before fillRows runs, or the deleted row would
                    // be drawn again. info stays captured, so its name is still available for the
                    // storage delete and the callback.
                    loginInfos.remove(info);
                    LoginInfoUtils.deleteLoginInfo(context, info.getU());
                    fillRows();
                    listener.onAccountDeleted(info.getU());
                }
            });
            row.addView(delete);
            rows.addView(row);
        }
    }
}
