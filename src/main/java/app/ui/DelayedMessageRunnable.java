/*
 * When run, sends empty message 12 through the given panel's handler, so it can be posted for
 * later.
 */
package app.ui;

public class DelayedMessageRunnable implements Runnable
{
    public final ErrorPanel panel;
    public  DelayedMessageRunnable(ErrorPanel panel){
        this.panel=panel;
    }


    @Override
    public void run() {
       panel.handler.sendEmptyMessage(12);
    }
}
