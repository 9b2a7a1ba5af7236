/*
 * On click, asks the Loader singleton to send message 27; the panel argument is ignored.
 */
package app.ui;

import android.view.View;

import app.loader.Loader;

public class ContinueClickListener implements View.OnClickListener {

	public ContinueClickListener(ErrorPanel errorPanel){
	}
	
	@Override
	public void onClick(View v) {
		Loader.getInstance().sendMessage(27);
	}

}
