package my.shenghe.common;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the game engine's launcher activity base (host library): a plain Activity whose onCreate enters the game. */
public class FirstActivityBase extends Activity {
    protected boolean needReqPermission = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EnterGame();
    }

    public void EnterGame() {
    }
}
