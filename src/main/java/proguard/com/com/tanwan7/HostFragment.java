package proguard.com.com.tanwan7;

import android.app.Fragment;

/** A fragment hosted by the SDK's activity. */
public class HostFragment extends Fragment {
}
