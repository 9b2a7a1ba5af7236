/*
 * Turns the agreement line into a link that runs from its first 《 to the end of the text. A tap
 * opens TwWebReActivity on BaseService.XIEYIHTML when that address is set. Text with no 《 is left
 * unchanged.
 */
package proguard.com.com.agreement;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;

/** Makes the 《…》 part of the agreement line open the user and privacy agreement page. */
public class AgreementText {

    public static void init(final Context context, TextView textView) {
        String text = textView.getText().toString();
        int start = text.indexOf('《');
        if (start < 0) {
            return;
        }
        SpannableString span = new SpannableString(text);
        // The span covers from the 《 to the end; for example, with 《 at index 5 in a 12-character
        // text, characters 5 to 11 become the link.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty address makes the tap do nothing.
                if (!TextUtils.isEmpty(BaseService.XIEYIHTML)) {
                    // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
                    // page.
                    context.startActivity(new Intent(context, TwWebReActivity.class).putExtra("pay_url", BaseService.XIEYIHTML)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the span is drawn but taps never reach it.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
