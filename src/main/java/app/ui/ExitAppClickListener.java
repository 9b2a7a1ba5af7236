/*
 * On click, kills the current process by its own pid; the panel argument is ignored.
 */
package app.ui;

import android.os.Process;
import android.view.View;

public class ExitAppClickListener implements View.OnClickListener {

	public ExitAppClickListener(ErrorPanel errorPanel){
	}

	@Override
	public void onClick(View v) {
		Process.killProcess(Process.myPid());
	}
}
