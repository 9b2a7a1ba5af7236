package my.shenghe.common.screenRecord;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/** Stand-in for the game engine's screen-record service (host library): its state and a tip shown as a toast. */
public class ScreenRecordService extends Service {
    public boolean isRecording;
    public String savePath;

    public void showTip(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
