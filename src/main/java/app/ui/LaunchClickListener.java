/*
 * On click, asks the Loader singleton to send message 18; the panel argument is ignored.
 */
package app.ui;

import android.view.View;

import app.loader.Loader;

public class LaunchClickListener implements View.OnClickListener {

	public LaunchClickListener(ErrorPanel errorPanel){
	}

	@Override
	public void onClick(View v) {
		Loader.getInstance().sendMessage(18);
	}
}
