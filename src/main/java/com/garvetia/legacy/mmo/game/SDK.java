/*
 * Connects a Unity game to the UnlockGame and TrueLoveChallenge SDKs by extending SDKBase. Android
 * activity and input callbacks are passed on unchanged, and the game's account, purchase,
 * reporting and sharing requests become SDK calls. Results go back to Unity only through
 * context.sendCallback, with events such as OnInitSuc, OnLoginSuc, OnLocalMoney, OnPaySuc and
 * OnShowTrueLove. Login runs in two stages: the SDK returns a session string, executeProtocol
 * turns it into a token, and loginListener handles that token. Shared state is the Unity context
 * set in onActivityCreate, the canLogin gate, the Iflevel flag for the level-70 milestone and the
 * server name kept by submitExtraData.
 */
package com.garvetia.legacy.mmo.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.welnemex.sdk.activity.truelovechallenge.TrueLoveChallenge;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.unlockgame.UnlockGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Set;

import org.botoco.sdk.SDKBase;
import org.botoco.sdk.SDKProtocol;
import org.botoco.sdk.SDKUnityContext;
import org.botoco.sdk.model.PayParams;
import org.botoco.sdk.model.SDKToken;
import org.botoco.sdk.model.UserExtraData;
import org.json.JSONException;
import org.json.JSONObject;

//不要修改该类的名字
public class SDK extends SDKBase {
    /**
     * 选择区服
     */
    public static final int DATATYPE_SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    public static final int DATATYPE_CREATE_ROLE   = 2;
    /**
     * 进入游戏
     */
    public static final int DATATYPE_ENTER_GAME    = 3;
    /**
     * 升级
     */
    public static final int DATATYPE_LEVEL_UP      = 4;
    //完成每日任务
    public static final int DATATYPE_DAILY_TASK      = 5;
    //加入公会
    public static final int DATATYPE_JOIN_GUILD      = 6;
    //启动达成
    public static final int DATATYPE_REPORT_ACTIVE      = 7;


    /**
     * Log tag used by getprice and TrueLove; the CDN methods log under their own tags.
     */
    private static final String TAG = "Unity";
    /**
     * Set once in onActivityCreate and read by nearly every other method and by the anonymous
     * callbacks, so a call arriving before onActivityCreate would see null.
     */
    private SDKUnityContext context;

    /**
     * Never changed in the shown code, so init always answers with OnInitSuc.
     */
    private boolean isInit = true;

    /**
     * Gate for login. It is cleared after the SDK login succeeds, and set again by a rejected
     * token, switchLogin, logout or entering the game, so repeated login calls while signed in do
     * not reopen the SDK login.
     */
    private boolean canLogin = true;

    /**
     * True while a role that entered the game below level 70 has not yet reported reaching 70; the
     * DATATYPE_LEVEL_UP branch reads and clears it.
     */
    private boolean Iflevel = false;

    String createTime = "";

    boolean initState = false;

    /**
     * Gives SDKBase the context stored by onActivityCreate, which is null until that hook has run.
     */
    @Override
    protected SDKUnityContext getSDKUnityContext() {
        return this.context;
    }
    /**
     * 可以在此做 SDK 的初始化
     */
    @Override
    public void onActivityCreate(SDKUnityContext context, final Bundle savedInstanceState)
    {
        // Stored first because every later forwarding call passes this field instead of a context
        // argument.
        this.context = context;
        UnlockGame.getInstance().onCreate(context, savedInstanceState);
        // Passes a literal false to the SDK, whatever BuildConfig.DEBUG holds.
        UnlockGame.getInstance().setDebug(false);

        // Reports success as soon as the SDK's onCreate returns; no SDK result is awaited.
        context.sendCallback("OnInitSuc", null);
    }

    /**
     * Each hook from here to onOptionsItemSelected hands the event to the SDK singleton unchanged.
     * The boolean hooks return the SDK's answer as the result for that event.
     */
    @Override
    public void onActivityRestart(SDKUnityContext context) {
        UnlockGame.getInstance().onRestart(context);
    }

    @Override
    public void onActivityStart(SDKUnityContext context) {
        UnlockGame.getInstance().onStart(context);
    }

    @Override
    public void onActivityResume(SDKUnityContext context) {
        UnlockGame.getInstance().onResume(context);
    }

    @Override
    public void onActivityPause(SDKUnityContext context) {
        UnlockGame.getInstance().onPause(context);
    }

    @Override
    public void onActivityStop(SDKUnityContext context) {
        UnlockGame.getInstance().onStop(context);
    }

    @Override
    public void onActivityDestroy(SDKUnityContext context) {
        UnlockGame.getInstance().onDestroy(context);
    }

    /**
     * Unlike the hooks above, these receive no context argument and use the stored field.
     */
    @Override
    public void onActivityNewIntent(Intent intent) {
        UnlockGame.getInstance().onNewIntent(this.context, intent);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        UnlockGame.getInstance().onConfigurationChanged(this.context, newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnlockGame.getInstance().onActivityResult(this.context, requestCode, resultCode, data);
    }

    @Override
    public void onActivityBackPressed() {
        UnlockGame.getInstance().onBackPressed(this.context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        UnlockGame.getInstance().onSaveInstanceState(this.context, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        UnlockGame.getInstance().onRestoreInstanceState(this.context, savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return UnlockGame.getInstance().dispatchTouchEvent(this.context, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return UnlockGame.getInstance().onTouchEvent(this.context, ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return UnlockGame.getInstance().onKeyUp(this.context, keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return UnlockGame.getInstance().onCreateOptionsMenu(this.context, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return UnlockGame.getInstance().onOptionsItemSelected(this.context, item);
    }

    /**
     * CDN启动记录方法
     */
    @Override
    public void cdnResourcesRequestFlowLaunch(final String cdnURL) {
        // Only logs; CDN start and completion are not passed to the SDK.
        Log.i("CDN启动","cdnURL地址:"+cdnURL);
    }

    /**
     * CDN启动成功记录方法
     */
    @Override
    public void cdnResourcesRequestFlowComplete(final String cdnURL){
        Log.i("CDN成功","cdnURL地址:"+cdnURL);
    }

    /**
     * CDN启动失败记录方法
     */
    @Override
    public void cdnResourcesRequestFlowError(final String cdnURL, final String errorMeg) {
        // Only the failure case is forwarded to the SDK, after its error message is logged.
        Log.i("CDN失败","报错信息:"+errorMeg);
        UnlockGame.getInstance().cdnResourcesRequestFlowError(this.context, cdnURL, errorMeg);
    }

    @Override
    public void init() {
        // Does not initialise the SDK again; it only repeats the OnInitSuc event that
        // onActivityCreate already sent.
        if (isInit){
            context.sendCallback("OnInitSuc", null);
        }

    }

    @Override
    public void login() {
        // When canLogin is false, no SDK login starts and no OnLoginSuc is sent from here, but the
        // price lookup below still runs.
        if (canLogin){
            UnlockGame.getInstance().login(this.context, new UnlockGame.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // The SDK session string is wrapped in protocol 10005 under the key ssid;
                        // the answer from executeProtocol arrives in loginListener.onFinish.
                        SDKProtocol sdkProtocol = new SDKProtocol("10005");
                        sdkProtocol.put("ssid", s);
                        executeProtocol(sdkProtocol, loginListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    canLogin = false;
                }

                // SDK login errors and cancellation are ignored. Unity gets no OnLoginSuc, and
                // canLogin stays true so the game can try again.
                @Override
                public void onError(ErrorInfo errorInfo) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Runs on every login call, whether or not a login started, so Unity receives OnLocalMoney
        // each time.
        getprice();
    }

    public void getprice()
    {
        // Fixed list of six in-app product IDs whose local prices are queried; a product missing
        // from this list gets no price.
        ArrayList<String> productIds = new ArrayList<String>(Arrays.asList(new String[]{
                "enlod2_1",
                "enlod2_2",
                "enlod2_3",
                "enlod2_4",
                "enlod2_5",
                "enlod2_6"
        }));
        // The type string inapp is passed with the IDs; each value in the returned map is read as
        // a JSON product description.
        UnlockGame.getInstance().getProducts(context, productIds, "inapp", new UnlockGame.Callback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> stringStringHashMap) {
                // Builds one JSON object that maps productId to price from the map values; the
                // keys serve only to look the values up. Example: the value
                // {"productId":"enlod2_1","price":"$0.99"} adds "enlod2_1":"$0.99" to info.
                Set<String> keySet = stringStringHashMap.keySet();
                JSONObject info = new JSONObject();
                for (String key : keySet) {
                    // Each entry has its own try, so an entry that is not JSON, or lacks productId
                    // or price, is skipped silently. Unity may then receive fewer than six prices,
                    // or an empty object.
                    try {
                        String product = stringStringHashMap.get(key);
                        JSONObject json = new JSONObject(product);
                        String productId = json.getString("productId");
                        String price = json.getString("price");
                        info.put(productId, price);
                        Log.i(TAG, "productId-:" + productId + "price-:" + price);
                    } catch (Exception e) {

                    }
                }
                Log.i(TAG, "info-:" + info);
                // The whole result goes to Unity as a single JSON string.
                context.sendCallback("OnLocalMoney", info.toString());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.i(TAG, "errorInfo" + errorInfo);
                // Failure and cancellation both send the string 0 instead of a JSON object, so the
                // receiving side has to tell the two shapes apart.
                context.sendCallback("OnLocalMoney", "0");
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel");
                context.sendCallback("OnLocalMoney", "0");
            }
        });
    }

    /**
     * Second stage of login: turns the protocol answer into a JSON message for Unity. OnLoginSuc
     * is sent even on failure, with isSuc false. If parsing throws, the message holds only the
     * fields put before the exception, or none.
     */
    private SDKBase.ProtocolExecutionListener loginListener = new ProtocolExecutionListener() {
        @Override
        public void onFinish(String callbackMessage) {
            // 解析SDK模型
            JSONObject json = new JSONObject();
            try{
                SDKToken sdkToken = parseSDKToken(callbackMessage);
                json.put("isSuc",        sdkToken.isSuc());
                // Always false here, because this listener is private and only login passes it to
                // executeProtocol.
                json.put("isSwitchAccount", false); // 此次登录是通过“切换账号“触发还是调用”showAccountCenter“触发的
                if (sdkToken.isSuc()){
                    json.put("userID",        sdkToken.getUserID());
                    json.put("sdkUserID",     sdkToken.getSdkUserID());
                    json.put("username",      sdkToken.getUsername());
                    json.put("sdkUsername",   sdkToken.getSdkUsername());
                    json.put("token",         sdkToken.getToken());
                }else{
                    // A rejected token reopens the gate so the game can call login again.
                    canLogin = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // 回调给 Unity 的登录结果
            context.sendCallback("OnLoginSuc", json.toString());
        }
    };

    /**
     * These overrides, up to loginCustom, do nothing when called, except for the fixed answers of
     * the two isSupport methods.
     */
    @Override
    public void ImportTakeOver() {
    }

    @Override
    public void sdkRebirth() {

    }

    @Override
    public void GuestLogin() {
    }

    @Override
    public void sdkaccountBind() {

    }

    @Override
    public boolean isSupportAccountCenter() {
        // Tells Unity there is no account center, which matches the empty showAccountCenter.
        return false;
    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public boolean isSupportLogout() {
        // Reports logout as supported; logout below reopens login and, for a named role, reports
        // that the role quit.
        return true;
    }

    @Override
    public void switchLogin() {
        // Only reopens the login gate; the next login call then starts a fresh SDK login.
        canLogin = true;
    }

    @Override
    public void loginCustom(String customLoginInfo) {

    }

    @Override
    public void logout(String serverID, String roleID, String roleName, String roleLevel) {
        canLogin = true;
        // With a null roleName nothing is reported. roleLevel must parse as an integer, or
        // Integer.parseInt throws NumberFormatException before the report. The server name comes
        // from the last submitExtraData call and is empty if none was made.
        if (roleName != null){
            UnlockGame.getInstance().reportRoleQuit(this.context,
                    this.context.getString(R.string.app_name),
                    serverID,
                    strServerName,
                    roleID,
                    roleName,
                    Integer.parseInt(roleLevel),
                    new UnlockGame.Callback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    public boolean isSupportExit() {
        // Exit is reported as unsupported, and exit itself is an empty override.
        return false;
    }

    @Override
    public void exit() {

    }
    /**
     * Server name from the latest submitExtraData, reused by logout and Invite, which receive only
     * a server ID.
     */
    private String strServerName="";
    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        // Saved before any parsing, so it is updated even when a later step throws.
        strServerName=userExtraData.getServerName();
        final String _appname=this.context.getString(R.string.app_name);
        String _serverID=""+userExtraData.getServerID();
        String _serverName= userExtraData.getServerName();
        String _roleId= userExtraData.getRoleID();
        String _roleName= userExtraData.getRoleName();
        // Parsed for every data type, so a non-numeric role level throws NumberFormatException for
        // all of them, including server selection, where the level is never used.
        final int _level= Integer.parseInt(userExtraData.getRoleLevel() );
        int _point = userExtraData.getActiveValue();
        int dataType = userExtraData.getDataType();
        // Each data type maps to one SDK report, and results are ignored except for entering the
        // game. A dataType outside 1 to 7 reports nothing, although the server name has already
        // been saved.
        switch(dataType) {
            case DATATYPE_SELECT_SERVER:

                //选择服务器
                UnlockGame.getInstance().reportServerEnter(this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                break;

            case DATATYPE_CREATE_ROLE:

                UnlockGame.getInstance().reportRoleCreate(
                        this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        _roleId,
                        _roleName,
                        _level,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                break;

            // Entering with a role reopens the login gate, so a later login call can start a new
            // SDK login.
            case DATATYPE_ENTER_GAME:
                //登陆后执行
                canLogin=true;
                // Only ever sets the flag; a role entering at 70 or above leaves a value set by an
                // earlier entry in place. Example: entering at 65 sets it, levelling to 69 adds
                // nothing, and reaching 70 reports the newbie milestone once.
                if (_level<70)
                {
                    Iflevel=true;
                }
                UnlockGame.getInstance().reportRoleEnter(this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        _roleId,
                        _roleName,
                        _level,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // The game learns whether TrueLove can be shown only after the
                                // enter report succeeds.
                                TrueLove();
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                break;

            case DATATYPE_LEVEL_UP:
                UnlockGame.getInstance().reportRoleLevelUp(this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        _roleId,
                        _roleName,
                        _level,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                // 进入游戏时低于 70 级的角色升到 70 级时上报完成新手
                if (Iflevel)
                {
                    // The flag is cleared before the report, so the milestone is sent at most once
                    // per setting of the flag. Because the test is >= 70, a jump from 68 straight
                    // to 72 also triggers it.
                    if (_level>=70)
                    {
                        Iflevel=false;
                        UnlockGame.getInstance().reportRoleCompleteNewbie(this.context,
                                _appname,
                                _serverID,
                                _serverName,
                                _roleId,
                                _roleName,
                                _level,
                                new UnlockGame.Callback<String>() {
                                    @Override
                                    public void onSuccess(String s) {

                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
                break;
            case DATATYPE_DAILY_TASK:
                UnlockGame.getInstance().reportRoleCompleteAllDailyTask(this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        _roleId,
                        _roleName,
                        _level,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case DATATYPE_JOIN_GUILD:
                UnlockGame.getInstance().reportRoleJoinGameGuild(this.context,
                        _appname,
                        _serverID,
                        _serverName,
                        _roleId,
                        _roleName,
                        _level,
                        new UnlockGame.Callback<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case DATATYPE_REPORT_ACTIVE:
                // Active-value reports go to TrueLoveChallenge instead of UnlockGame and carry the
                // points from getActiveValue; the returned flag is ignored.
                TrueLoveChallenge.getInstance().reportRoleActiveValue(this.context,_appname,_serverID,_serverName,_roleId,_roleName,_level,_point,new TrueLoveChallenge.Callback() {
                    @Override
                    public void onReturn(boolean b) {

                    }
                });
                break;
        }
    }

    @Override
    public void pay(PayParams payParams) {
        // productId and the value of getDiamonds are passed as separate arguments after the
        // product description. The same product ID also appears earlier as _productID, and
        // getProductName fills _productName.
        String productId= payParams.getProductId();
        String productName= payParams.getDiamonds();
        Log.i("productId-------------:",""+productId);
        Log.i("productName-----------:",""+productName);
        double _amount = payParams.getPrice();
        // The currency is always USD, and the amount is payParams.getPrice as given.
        Currency _currency= Currency.getInstance("USD");
        String _appname = this.context.getString(R.string.app_name);
        String _serverID= payParams.getServerId();
        String _serverName= payParams.getServerName();
        String _roleID= payParams.getRoleId();
        String _roleName= payParams.getRoleName();
        int _roleLevel= payParams.getRoleLevel();
        String _productID= payParams.getProductId();
        String _productName= payParams.getProductName();
        String _productDesc= payParams.getProductDesc();
        // The game's order ID is sent as the extra info argument.
        String _extraInfo= payParams.getOrderID();
        UnlockGame.getInstance().payInApp(
                this.context,
                _amount,
                _currency,
                _appname,
                _serverID,
                _serverName,
                _roleID,
                _roleName,
                _roleLevel,
                _productID,
                _productName,
                _productDesc,
                productId,
                productName,
                _extraInfo,
                "2",
                new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Only success reaches Unity, with the SDK's message; failed or cancelled
                        // payments send nothing.
                        context.sendCallback("OnPaySuc",s);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    @Override
    public void preRegistration() {

    }



    @Override
    public void onActivityWindowFocusChanged(boolean hasFocus) {
        // Passed on like the other lifecycle hooks, with the stored context.
        UnlockGame.getInstance().onWindowFocusChanged(this.context, hasFocus);
    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
        UnlockGame.getInstance().onRequestPermissionsResult(this.context, requestCode, permissions, grantResults);
    }

    @Override
    public void FBShare() {
        // Shares a fixed link, passing 0 and an empty string as the SDK's other arguments; the
        // outcome is ignored.
        UnlockGame.getInstance().fbShareLink(this.context,
                0,
                "http://api.publisher.example/download/game.php",
                "",
                new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void SDKBaseVIPAccess() {
        // Opens the SDK customer service page; nothing is sent back to Unity.
        UnlockGame.getInstance().openCustomerServicePage(this.context);
    }

    /**
     * Shows the SDK's rating dialog; no result comes back.
     */
    @Override
    public void giveALike() {
        //设置好评打开
        UnlockGame.getInstance().gamDialogPopUp(this.context);
    }
    /**
     * Asks TrueLoveChallenge whether its feature may be shown, and sends OnShowTrueLove with 1 or
     * 0. It is called after a successful enter report.
     */
    public void TrueLove(){
        TrueLoveChallenge.getInstance().isSupportShow(this.context, new TrueLoveChallenge.Callback() {
            @Override
            public void onReturn(boolean b) {
                Log.i(TAG,"返回结果"+b);
                if (b){
                    context.sendCallback("OnShowTrueLove","1");
                }
                else
                {
                    context.sendCallback("OnShowTrueLove","0");
                }
            }
        });
    }
    @Override
    public void OpenTrueLove(){
        // Opens the TrueLove window; the returned flag is ignored.
        TrueLoveChallenge.getInstance().popUpWindow(this.context, new TrueLoveChallenge.Callback() {
            @Override
            public void onReturn(boolean b) {
            }
        });
    }
    /**
     * Builds an invite link from the role data and shares it. The server name comes from
     * strServerName, not from a parameter, so submitExtraData must already have run for this
     * server. roleLevel must be numeric, or Integer.parseInt throws before anything is shared.
     */
    @Override
    public void Invite(String serverID,String roleID,String roleName,String roleLevel,String extinfo) {
        //生成邀请分享链接

        String _sgameCallBackUrl = UnlockGame.getInstance().getGameInviteShareLink(this.context,
                serverID,
                strServerName,
                roleID,
                roleName,
                Integer.parseInt(roleLevel),
                extinfo);
        UnlockGame.getInstance().fbShareLink(this.context, 0, _sgameCallBackUrl, "",
                new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String callbackMessage) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void goToShop() {
        // Opens the in-app review flow through openInAppGooglePlayReviews, not a shop page.
        UnlockGame.getInstance().openInAppGooglePlayReviews(this.context);
    }

    @Override
    public boolean SDKBaseTranslatedInit() {
        // Always returns false, and no translation setup is done here.
        return false;
    }
}
