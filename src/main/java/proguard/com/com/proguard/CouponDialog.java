/*
 * Builds a single-choice AlertDialog from the voucher list stored in the fragment's arguments
 * under BUNDLE_TWORDER_VOUCHER. Each item shows a voucher's amount and code, and the voucher
 * flagged as checked starts selected. Choosing an item reports its code and amount to the listener
 * and dismisses the dialog. The negative button reports that the voucher was cleared.
 * setVoucherListener must be called before the user can tap, because both handlers call the
 * listener directly.
 */
package proguard.com.com.proguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.TWOrder;

import java.util.List;

/** Lists the order's vouchers: picking one applies it, the button clears it. */
public class CouponDialog extends DialogFragment {

    public interface VoucherListener {
        void onVoucherCleared();

        void onVoucherSelected(String code, float voucherMoney);
    }

    private VoucherListener voucherListener;

    public void setVoucherListener(VoucherListener voucherListener) {
        this.voucherListener = voucherListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<TWOrder.VoucherBean> vouchers = (List<TWOrder.VoucherBean>) getArguments().getSerializable("BUNDLE_TWORDER_VOUCHER");
        String[] items = new String[vouchers.size()];
        // -1 selects nothing. If several vouchers are flagged, the last one wins: flags false,
        // true, true give 2.
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            // A voucher worth 5.0 with code A1 shows as "-￥5.0  A1". getMoney is a float, so whole
            // amounts still print with ".0".
            items[i] = "-￥" + vouchers.get(i).getMoney() + "  " + vouchers.get(i).getCode();
            if (vouchers.get(i).isChecked()) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择优惠券")
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index, and items were built in the same order as
                        // vouchers, so it picks the same voucher.
                        voucherListener.onVoucherSelected(vouchers.get(which).getCode(), vouchers.get(which).getMoney());
                        dismiss();
                    }
                })
                .setNegativeButton("不使用优惠券", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        voucherListener.onVoucherCleared();
                    }
                })
                .create();
    }
}
