package app.ui;

import android.view.View;

import app.loader.Loader;

/**
 * Code 18 matches LoadHandler's case that loads the so and launches.
 */
public class RetryClickListener implements View.OnClickListener {

	public RetryClickListener(ErrorPanel errorPanel){
	}

	@Override
	public void onClick(View v) {
		Loader.getInstance().sendMessage(18);
	}
}
