/*
 * Offers bind as an entry point that passes the context and view to the agreement package's
 * AgreementText.init.
 */
package proguard.com.com.tanwan5;

import android.content.Context;
import android.widget.TextView;

public class AgreementText {

    public static void bind(Context context, TextView textView) {
        proguard.com.com.agreement.AgreementText.init(context, textView);
    }
}
