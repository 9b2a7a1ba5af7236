/*
 * Connects the game layer, whose base class drives login, pay, logout and data-report requests, to
 * the TwAPI SDK, and sends SDK results back as named callbacks. onCreate fixes portrait
 * orientation and shows the agreement. Only after the user accepts is initSDK called, with the
 * bundle saved in onCreate. The SDK callback turns login, logout, exit and account-deletion
 * results into sendCallback or sendLogoutCallback calls. pay and submitExtendData parse JSON
 * strings from the game into SDK parameter objects. The userId field is shared: onLoginCallback
 * writes it, and submitExtendData reports it.
 */
package com.eltator.mobile.wzcq;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.state.SdkState;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

import my.shenghe.common.MainActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainActivityBase {

    /**
     * Callback name that sendCallback uses for a successful login; its payload is the JSON built
     * in onLoginCallback.
     */
    public static final String CALLBACK_LOGIN = "OnEltaTorLoginSuc";
    /**
     * Overwritten on each login result and read by submitExtendData, which reports this value
     * rather than the userID key of its input; it is 0 until the first login.
     */
    public int userId;
    /**
     * Kept from onCreate so that initEltaTorSDK can pass it to the SDK later, from inside the
     * agreement callback.
     */
    public Bundle savedInstanceState;

    /*
     * 初始化游玩sdk
     *
     */
    private void initEltaTorSDK() {
        // Runs only from the agreement's onAccept, so the savedInstanceState field has already
        // been set by onCreate when this reads it.
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                // Only code 1 sets the flag; any other code leaves SdkState.initialized as it was
                // and does not reset it to false.
                if (1 == code){
                    SdkState.initialized = true;
                }
            }

            @Override
            public void onLoginResult(TwUser twUser) {
                onLoginCallback(twUser);
            }

            @Override
            public void onLogoutResult(int code) {
                // The result code is ignored, so every logout result is reported to the game as a
                // logout with an empty payload.
                sendLogoutCallback("");
            }

            @Override
            public void onExitResult(boolean isExit) {
                // isExit is not checked, so "QuitGame" is sent whether or not the SDK reports an
                // exit.
                sendCallback("QuitGame",  "");
            }

            @Override
            public void onDeleteAccountResult(boolean success) {
                // The success flag is not checked, so both callbacks are sent on every deletion
                // result: first "ResetAgreeProtocol", then the logout.
                sendCallback("ResetAgreeProtocol",  "");
                sendLogoutCallback("");
            }

            @Override
            public void onPayResult(int code) {

            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {

            }
        });
    }


    /*
     * 登录回调
     *
     */
    private void onLoginCallback(TwUser user) {
        // The id is stored before the payload is built, so later data reports carry it. Exceptions
        // from put are swallowed and the callback is still sent, for example
        // {"userid":123,"Token":"abc"}. A null token removes the Token key, which is how org.json
        // put treats null values.
        userId = user.getUserID();

        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put("userid", user.getUserID());
            jsonResponse.put("Token", user.getToken());
        }catch (Exception e){

        }
        sendCallback(CALLBACK_LOGIN, jsonResponse.toString());

    }


    /*
     * 隐私协议
     *
     */
    public String GetAgreement() {
        // Returns the SDK's agreement text unchanged to the caller.
        return TwAPI.getInstance().getAgreement();
    }

    /**
     * Left empty; the SDK setup runs from onCreate through the agreement callback instead.
     */
    @Override
    public void initOnCreate() {


    }

    /*
     * 切换帐号
     *
     */
    @Override
    public void changeAccount() {
        // Same SDK call as logoutAccount; the outcome comes back through onLogoutResult, not
        // through a return value.
        TwAPI.getInstance().logout(this);
    }

    /*
     * 删除帐号
     *
     */
    public void deleteAccount() {
        // The outcome arrives in onDeleteAccountResult, which sends both the agreement-reset and
        // the logout callbacks.
        TwAPI.getInstance().deleteAccount(this);
    }

    /*
     * 登录
     *
     */
    @Override
    public void login() {

        // Login is asynchronous: the user arrives later in onLoginResult, which calls
        // onLoginCallback.
        TwAPI.getInstance().login(this);
    }

    /*
     * 登录
     *
     */
    @Override
    public void login(String data) {

    }

    /*
     * 退出
     *
     */
    @Override
    public void logout() {
        // Requests the SDK exit flow rather than an account logout; its result reaches the game as
        // "QuitGame" through onExitResult.
        TwAPI.getInstance().exit(this);
    }

    /*
     * 注销
     *
     */
    @Override
    public void logoutAccount() {
        TwAPI.getInstance().logout(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each forwarding hook below calls the framework's super first, then the SDK hook with the
        // same arguments.
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The SDK exit is requested after the framework's default back handling has run.
        TwAPI.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is stored before showAgreement because initEltaTorSDK reads it later, from
        // inside the accept callback.
        super.onCreate(savedInstanceState);
        //注意初始化传入的是“竖屏”还是“横屏”
        this.savedInstanceState = savedInstanceState;
        // Orientation is set before the agreement and SDK init, so both start in portrait.
        TwAPI.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        //加入sdk初始化代码
        TwAPI.getInstance().showAgreement(this,
                new TwSDKAgreementCallBack() {
                    @Override
                    public void onAccept() {
                        initEltaTorSDK();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }


    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers an SDK exit. Every key returns false and super.onKeyDown is
        // not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(this);
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, restart, resume, start, stop and focus changes are all forwarded in the same
        // super-then-SDK order.
        TwAPI.getInstance().onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes into the same outState after the framework has filled it.
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    /*
     * 支付，V2扩展支付
     *
     */
    @Override
    public void pay(String pay_data) {
        // Each field stays null when its key is absent; a missing amount or role level counts as 0.
        // If pay_data is not valid JSON, the error is logged, fields read before the failure keep
        // their values, and building the params continues.
        JSONObject jsonPayData = null;
        String orderID = null;
        String productID = null;
        String productName = null;
        String productDesc = null;
        String price = null;
        String userID = null;
        String roleID = null;
        String roleName = null;
        String roleLevel = null;
        String serverID = null;
        String serverName = null;
        String vipLevel = null;

        try {
            // Android's org.json getString converts numbers to text, so "amount":600 and
            // "amount":"600" both give "600".
            jsonPayData = new JSONObject(pay_data);
            if (jsonPayData.has("app_User_Id")) {
                userID = jsonPayData.getString("app_User_Id");
            }
            if (jsonPayData.has("game_Role_Id")) {
                roleID = jsonPayData.getString("game_Role_Id");
            }
            if (jsonPayData.has("app_user_Name")){
                roleName = jsonPayData.getString("app_user_Name");
            }
            if (jsonPayData.has("notify_Uri")){
                String notifyUri = jsonPayData.getString("notify_Uri");
            }
            if (jsonPayData.has("amount")) {
                price = jsonPayData.getString("amount");
            }
            if (jsonPayData.has("app_Ext1")) {
                String app_ext1 = jsonPayData.getString("app_Ext1");
            }
            if (jsonPayData.has("app_Ext2")) {
                String app_ext2 = jsonPayData.getString("app_Ext2");
            }
            if (jsonPayData.has("app_name")) {
                String app_name = jsonPayData.getString("app_name");
            }
            if (jsonPayData.has("app_order_Id")) {
                // The order id fills both the extension and the order id of the pay parameters.
                orderID = jsonPayData.getString("app_order_Id");
            }
            if (jsonPayData.has("product_Id")){
                productID = jsonPayData.getString("product_Id");
            }
            if (jsonPayData.has("sid")) {
                serverID = jsonPayData.getString("sid");
            }
            if (jsonPayData.has("serverName")) {
                serverName = jsonPayData.getString("serverName");
            }
            if (jsonPayData.has("product_name")) {
                productName = jsonPayData.getString("product_name");
            }
            if (jsonPayData.has("product_desc")) {
                productDesc = jsonPayData.getString("product_desc");
            }
            if (jsonPayData.has("vipLevel")) {
                vipLevel = jsonPayData.getString("vipLevel");
            }
            if (jsonPayData.has("roleLevel")) {
                roleLevel = jsonPayData.getString("roleLevel");
            }
            if (jsonPayData.has("gangName")) {
                String gangName = jsonPayData.getString("gangName");
            }
            if (jsonPayData.has("createTime")){
                long createTime = jsonPayData.getLong("createTime");
            }
            if (jsonPayData.has("balance")) {
                String balance = jsonPayData.getString("balance");
            }
            if (jsonPayData.has("sign")) {
                String sign = jsonPayData.getString("sign");
            }
            if (jsonPayData.has("extToken")) {
                String extToken = jsonPayData.getString("extToken");
            }
            if (jsonPayData.has("product_count")){
                int product_count = jsonPayData.getInt("product_count");
            }

        }catch (JSONException e){
            // After logging, control falls through to build and submit the params with whatever
            // fields were read.
            Log.e("Android","支付数据异常  ----- "+e.getMessage());
        }

        //构造支付参数类实体
        final TWPayParams params = new TWPayParams();
        params.setUserId(userID);
        // Buy count 1 and coin count 100 are fixed and do not depend on pay_data.
        params.setBuyNum(1);
        params.setCoinNum(100);
        params.setExtension(orderID);
        // Price must be an integer string. "600" gives 600, but "6.00" makes parseInt throw a
        // NumberFormatException that is not caught here, so pay ends before payV2 is scheduled.
        params.setPrice(price == null ? 0 : Integer.parseInt(price));
        params.setProductId(productID);
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setRoleId(roleID);
        // Same parsing rule as price: "35" gives 35, and a missing key gives 0.
        params.setRoleLevel(roleLevel == null ? 0 : Integer.parseInt(roleLevel));
        params.setRoleName(roleName);
        params.setServerId(serverID);
        params.setServerName(serverName);
        params.setOrderID(orderID);
        params.setVip(vipLevel);

        //拉起支付，注意需要在主线程上执行
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through runOnUiThread. If pay is already on the UI
                // thread, the Runnable runs at once. params is final so the Runnable can capture
                // it.
                TwAPI.getInstance().payV2(MainActivity.this, params);
            }
        });
    }

    /*
     * 弹出隐私协议
     *
     */
    public void showAgreementDialog() {
        TwAPI.getInstance().showAgreementDialog();
    }

    /*
     * 上报玩家信息
     *
     */
    @Override
    public void submitExtendData(String data)
    {
        // These starting values are what gets reported for any key that is missing or unreadable.
        // roleID defaults to an empty string while roleName defaults to null.
        int dataType = 0;
        String userID = null;
        String roleID = "";
        String roleName = null;
        String roleLevel = null;
        int serverID = 0;
        String serverName = null;
        int moneyNum = 0;
        int vipLevel = 0;
        String vipExp = null;
        String token = null;
        long createRoleTime = 0;
        long gradeUpTime = 0;
        String guildLevel = "";
        int rolePower = 0;
        String gangLeaderName = "";
        String gangName = "";
        String gangId = "";
        int professionId = 0;
        String profession = "无";
        String professionroleid = "";
        String professionrolename = "无";
        String gender = "无";
        String roleFriendList = null;
        String ext = null;
        String loginExt = null;
        String loginTime = null;
        int money = 0;

        JSONObject jsonData = null;
        try {
            // A parse failure swaps in an empty object, so dataType stays 0 and a report with all
            // defaults is still submitted.
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("Android","数据上报异常  ----- "+e.getMessage());
            // 解析失败时按默认值继续上报
            jsonData = new JSONObject();
        }

        if (jsonData.has("dataType")) {
            try {
                // getInt accepts numbers and numeric strings; any other value leaves dataType at
                // 0, which is reported rather than skipped.
                dataType = jsonData.getInt("dataType");
            } catch (Exception e) {
            }
        }

        // 上报类型为1、6时不上报
        if (dataType == 1
                || dataType == 6) {
            return;
        }

        if (jsonData.has("userID")) {
            try {
                // Each key has its own try, so one bad value only leaves that one field at its
                // default while the rest are still read.
                userID = jsonData.getString("userID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("roleID")) {
            try {
                roleID = jsonData.getString("roleID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("roleName")) {
            try {
                roleName = jsonData.getString("roleName");
            }catch (Exception e){

            }

        }
        if (jsonData.has("roleLevel")) {
            try {
                roleLevel = jsonData.getString("roleLevel");
            }catch (Exception e){

            }

        }
        if (jsonData.has("serverID")) {
            try {
                // Read as an int and later sent as a string. "serverID":"12" gives "12", while
                // "s12" fails and is sent as "0".
                serverID = jsonData.getInt("serverID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("serverName")) {
            try {
                serverName = jsonData.getString("serverName");
            }catch (Exception e){

            }

        }
        if (jsonData.has("moneyNum")) {
            try {
                moneyNum = jsonData.getInt("moneyNum");
            }catch (Exception e){

            }
        }

        if (jsonData.has("vipLevel")) {
            try {
                vipLevel = jsonData.getInt("vipLevel");
            }catch (Exception e){

            }

        }
        if (jsonData.has("vipExp")) {
            try {
                vipExp = jsonData.getInt("vipExp")+"";
            }catch (Exception e){

            }

        }
        if (jsonData.has("token")) {
            try {
                token = jsonData.getString("token");
            }catch (Exception e){

            }

        }
        if (jsonData.has("createRoleTime")) {
            try {
                createRoleTime = jsonData.getLong("createRoleTime");
            }catch (Exception e){

            }

        }
        if (jsonData.has("updateRoleTime")) {
            try {
                // The input key updateRoleTime feeds the role grade change time set further down.
                gradeUpTime = jsonData.getLong("updateRoleTime");
            }catch (Exception e){

            }

        }
        if (jsonData.has("gangLevel")) {
            try {
                // The input key gangLevel feeds the guild level, and gangID, gangName and
                // gangLeaderName below feed the other guild fields.
                guildLevel = jsonData.getString("gangLevel");
            }catch (Exception e){

            }

        }
        if (jsonData.has("gangID")) {
            try {
                gangId = jsonData.getString("gangID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("gangName")) {
            try {
                gangName = jsonData.getString("gangName");
            }catch (Exception e){

            }

        }
        if (jsonData.has("gangLeaderName")) {
            try {
                gangLeaderName = jsonData.getString("gangLeaderName");
            }catch (Exception e){

            }

        }
        if (jsonData.has("rolePower")) {
            try {
                rolePower = jsonData.getInt("rolePower");
            }catch (Exception e){

            }

        }
        if (jsonData.has("professionID")) {
            try {
                professionId = jsonData.getInt("professionID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("profession")) {
            try {
                profession = jsonData.getString("profession");
            }catch (Exception e){

            }

        }
        if (jsonData.has("professionRoleID")) {
            try {
                professionroleid = jsonData.getString("professionRoleID");
            }catch (Exception e){

            }

        }
        if (jsonData.has("professionRoleName")) {
            try {
                professionrolename = jsonData.getString("professionRoleName");
            }catch (Exception e){

            }

        }
        if (jsonData.has("gender")) {
            try {
                gender = jsonData.getString("gender");
            }catch (Exception e){

            }

        }
        if (jsonData.has("friendList")) {
            try {
                roleFriendList = jsonData.getString("friendList");
            }catch (Exception e){

            }

        }
        if (jsonData.has("extToken")) {
            try {
                ext = jsonData.getString("extToken");
            }catch (Exception e){

            }

        }
        if (jsonData.has("loginExt")) {
            try {
                loginExt = jsonData.getString("loginExt");
            }catch (Exception e){

            }

        }
        if (jsonData.has("loginTime")) {
            try {
                loginTime = jsonData.getString("loginTime");
            }catch (Exception e){

            }

        }

        if (jsonData.has("money")) {
            try {
                money = jsonData.getInt("money");
            }catch (Exception e){

            }
        }

        TWUserExtraData extraData = new TWUserExtraData();
        // Type 7 is sent as 1 and every other type is passed through unchanged: 7 gives 1, 2 gives
        // 2, and 0 gives 0. Types 1 and 6 never reach here.
        extraData.setDataType(dataType==7?1:dataType);
        // Uses the userId field stored at login, not the userID parsed above, and sends 0 if no
        // login has happened yet.
        extraData.setUserID(userId);
        extraData.setServerID(String.valueOf(serverID));
        extraData.setServerName(serverName);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        extraData.setRoleID(roleID);
        // moneyNum is converted to text, so 250 becomes "250"; the parsed money value is not part
        // of this conversion.
        extraData.setMoneyNum(String.valueOf(moneyNum));
        extraData.setRoleCreateTime(createRoleTime);

        extraData.setGuildId(gangId);//游戏工会id
        extraData.setGuildName(gangName);//游戏工会名称
        extraData.setGuildLevel(guildLevel);//游戏工会等级
        extraData.setGuildLeader(gangLeaderName);//游戏工会会长
        extraData.setPower(rolePower);//角色战力值
        extraData.setProfessionid(professionId);//职业id
        extraData.setProfession(profession);//职业名称
        // Only the exact string "男" maps to 1; any other value, including the default "无", maps to
        // 2.
        extraData.setRoleGender(gender.equals("男") ? 1
                : 2);

        // An empty or absent value is sent as 0. A non-numeric value makes parseInt throw a
        // NumberFormatException that is not caught here, so nothing is submitted.
        if (null != professionroleid && !professionroleid.equals("")) {
            extraData.setProfessionroleid(Integer.parseInt(professionroleid) );

        } else {
            extraData.setProfessionroleid(0);
        }
        // Unlike pay, which converts role level with parseInt, this report passes roleLevel to the
        // SDK as the raw string, or null if absent.
        extraData.setProfessionrolename(professionrolename);
        extraData.setVip(vipLevel);
        // 角色等级称号
        extraData.setRoleGradeDesc("无");

        // 角色等级变化时间
        extraData.setRoleGradeUTime(gradeUpTime);

        // 角色余额
        extraData.setBalance("元宝");

        // Submitted synchronously on the calling thread, with no switch to the UI thread as pay
        // does.
        TwAPI.getInstance().submitExtendData(this, extraData);
    }

}
