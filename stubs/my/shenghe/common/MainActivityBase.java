package my.shenghe.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the game engine's main activity (the host): the bridge methods the engine calls,
 * and the callbacks it receives, each printed as one line.
 */
public abstract class MainActivityBase extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate();
    }

    public void initOnCreate() {
    }

    public void changeAccount() {
    }

    public void login() {
    }

    public void login(String data) {
    }

    public void logout() {
    }

    public void logoutAccount() {
    }

    public void pay(String pay_data) {
    }

    public void submitExtendData(String data) {
    }

    public void sendCallback(String name, String data) {
        System.out.println("game callback: " + name + " " + data);
    }

    public void sendLogoutCallback(String data) {
        System.out.println("game callback: logout " + data);
    }
}
