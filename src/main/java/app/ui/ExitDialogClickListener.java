/*
 * On a dialog button click, dismisses the dialog and then ends the VM with status 0; the panel
 * argument is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
	
	public ExitDialogClickListener(ErrorPanel errorPanel){
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(0);
    }

}
