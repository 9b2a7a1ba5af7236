/*
 * Shows a banner image in a dialog. initView starts a background thread that downloads and decodes
 * the image, then posts it back to the ImageView. onStart resizes the window only when a positive
 * ratio is given, and the close view dismisses the dialog.
 */
package com.eltator.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.InputStream;
import java.net.URL;

/** The banner notice: the image at the URL it was shown under (its tag), sized by "aspect_ratio" (width / height). */
public class TwBannerDialog extends BaseCustomDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_banner";
    }

    @Override
    public void initView(View view) {
        final ImageView imageView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_banner"));
        final String url = getTag();
        // Network access on the main thread throws, so the download runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be changed on the UI thread, so the bitmap is posted back
                    // through the view.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A bad URL or a network error only prints the trace and leaves the image
                    // empty.
                    e.printStackTrace();
                }
            }
        }).start();
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_banner_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no arguments, or a ratio of 0 or less, the dialog keeps the layout's size; getFloat
        // gives 0 for an absent key.
        float ratio = getArguments() == null ? 0 : getArguments().getFloat("aspect_ratio");
        if (ratio > 0 && getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The width is 80% of the shorter screen side, and the height follows the ratio; for
            // example, a 1080x1920 screen with ratio 2 gives 864 by 432 pixels.
            int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8);
            getDialog().getWindow().setLayout(width, (int) (width / ratio));
        }
    }
}
