/*
 * Handles the SMS-code step for both sign-up and password recovery. It shows the phone number
 * passed in under "key" and uses "reg_findpa_key" to choose which screen follows a verified code.
 * onCreate registers an Smsobserver on the SMS provider that posts codes to mHandler, which fills
 * the code field, and onDestroy unregisters it. A 60-second TimeCount starts on entry and again on
 * each resend, and locks the resend button while it runs. Every server reply is parsed into
 * PersonDat, where error "1" counts as success and anything else opens a ceshiDialog kept in the
 * shared dialog field.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.contact.Smsobserver;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.TimeButton;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.CoderBase;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class Register_TockenVeriftyActivity extends Activity implements
        View.OnClickListener {
    /**
     * Loaded once in onCreate and used to shake the whole form when the code is empty; wrong-code
     * replies load a fresh copy for the code field alone.
     */
    Animation shakeAnim;
    private Context mContext;

    ceshiDialog dialog;
    /**
     * The resend button; TimeCount rewrites its label and clickability on every tick and on
     * finish, so it must be found before time.start() runs.
     */
    private Button checking;
    Button back;
    private int value = 123;
    /**
     * 定义Handler对象
     */
    private Handler mHandler = new Handler() {

        // The Handler is built during field initialisation with no Looper argument, so it uses the
        // creating thread's Looper, and this runs there; MSG_RECEIVED_CODE messages carry the code
        // as a String in obj, which replaces the code field's text, and any other what value is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVED_CODE) {
                // 处理UI界面显示读取到的短信验证码。
                // Update UI, reset the verificationCode text.
                String str = (String) msg.obj;
                Edt_yanzhengma.setText(str);
            }
        }
    };
    /**
     * 获取短信验证的时间
     */
    private TimeCount time;
    // 定义TimeButton按钮
    private TimeButton timeButton;
    // 读取短信验证的内容
    public static final int MSG_RECEIVED_CODE = 1;

    // 定义textView内容
    private TextView tv1;
    private View layout;
    private Button but1;

    /**
     * 销毁时注销短信变化监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the provider would keep calling the
        // observer, and through it mHandler and the code field, after the activity is gone.
        getContentResolver().unregisterContentObserver(mOobserver);
    }

    /**
     * 短信验证界面
     */
    EditText Edt_yanzhengma;
    MyDialog myDialog;
    String yanzhengma, tel;
    TextView Tx_yanzhengma;
    /**
     * 监听短信数据库
     */
    private Smsobserver mOobserver;

    /**
     * telNum is read from the "key" extra and sent with every request; re_find_key is read from
     * "reg_findpa_key" and checked in onClick, where "0" selects registration and any other value
     * selects password reset.
     */
    String telNum, re_find_key;
    CoderBase coderBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the custom title layout is
        // attached after the content is set, and its dingwei_title TextView is then found and
        // labelled below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_register2);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar_dingwei);
        coderBase = new CoderBase();
        mOobserver = new Smsobserver(this, mHandler);
        Uri uri = Uri.parse("content://sms");
        // 注册短信变化监听
        this.getContentResolver().registerContentObserver(uri, true, mOobserver);
        tv1 = (TextView) this.findViewById(R.id.resgiter2_code);
        // 60000 ms in total with a tick every 1000 ms; the first start happens at the end of
        // onCreate, without any click.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象60秒准备倒计时，每秒提示一次

        checking = (Button) findViewById(R.id.get_code);

        textView = (TextView) findViewById(R.id.dingwei_title);
        textView.setText("获取验证码");
        but1 = (Button) findViewById(R.id.register_code_next);

        Edt_yanzhengma = (EditText) findViewById(R.id.resgiter2_code_number);
        Tx_yanzhengma = (TextView) findViewById(R.id.resgiter_phonenumber);

        layout = findViewById(R.id.reg2_layout);
        Intent intent2 = getIntent();
        telNum = intent2.getStringExtra("key");
        re_find_key = intent2.getStringExtra("reg_findpa_key");
        Tx_yanzhengma.setText(telNum);
        but1.setOnClickListener(this);
        mContext = this;
        // 通过loadAnimation的静态方法获取Animation对象
        shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);

        // After 200 ms, on the Timer's own thread, toggles the soft keyboard and asks to show it
        // for the code field, so typing can start without a tap.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                inputManager.showSoftInput(Edt_yanzhengma, 0);

            }

        }, 200);
        // Locks the resend button for the first 60 seconds on this screen.
        time.start();
        checking.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Restarts the countdown before the request is built, so the button locks even
                // when sending then fails.
                time.start();// 开始计时
                try {
                    // GetToken receives the number Base64-encoded by CoderBase, while both
                    // tokenVerify requests below send telNum unencoded.
                    String jiami = coderBase.encodeBase64(telNum);
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("telphone", jiami);
                    AjaxCallBack back = new AjaxCallBack() {

                        // A null body is treated as a network failure and reported in a dialog.
                        // Otherwise the JSON is mapped to PersonDat, and any error other than "1"
                        // reports a failed send, while "1" shows nothing.
                        @SuppressWarnings("static-access")
                        @Override
                        public void callBack(ResponseEntity entity) {

                            String str = entity.getContentAsString();
                            if (str == null) {
                                dialog = new ceshiDialog(
                                        Register_TockenVeriftyActivity.this,
                                        "网络连接错误,请重试!",
                                        new ceshiDialog.BBDialogBtnClickListener() {

                                            @Override
                                            public void cancelBtnOnClick(
                                                    View view) {
                                                // Dismisses whichever dialog the shared field holds
                                                // when the button is pressed, which is this one
                                                // unless a newer dialog has replaced it.
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(true);
                                return;
                            } else {

                                Gson json = new Gson();
                                PersonDat p = json.fromJson(str, PersonDat.class);

                                if (p.error.equals("1")) {


                                } else {
                                    dialog = new ceshiDialog(
                                            Register_TockenVeriftyActivity.this,
                                            "验证发送失败请重新获取",
                                            new ceshiDialog.BBDialogBtnClickListener() {

                                                @Override
                                                public void cancelBtnOnClick(
                                                        View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);

                                }
                            }
                        }

                        @Override
                        public boolean stop() {
                            return false;
                        }
                    };
                    // FastHttp.ajax sends the map and hands the reply to back.callBack; an
                    // exception raised while the map or request is set up is only printed, and the
                    // countdown keeps running.
                    FastHttp.ajax("http://203.0.113.1:8080/SQYHServers/user/GetToken", map, back);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });


    }

    /**
     * Closes this screen without setting a result.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Opens Register_InsertuserActivity with request code 0 and no extras, unlike the verified
     * path in onClick, which passes key2 and reg_findpa_key2.
     */
    public void refer(View view) {

        Intent intent = new Intent(this,
                Register_InsertuserActivity.class);
        startActivityForResult(intent, 0);
    }

    TextView textView;

    /**
     * Acts only on the next button. It trims the typed code and the phone label's text, which
     * onCreate filled from telNum.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 第二次进入注册界面，点击下一步获取到用户输的信息给另一个Activity

            case R.id.register_code_next:
                yanzhengma = Edt_yanzhengma.getText().toString().trim();
                tel = Tx_yanzhengma.getText().toString().trim();


                // Both branches check the code in the same way and send the same telphone and
                // VerifyNo fields to tokenVerify. They differ only in the screen opened on success
                // and in the reg_findpa_key2 flag passed to it.
                if (re_find_key.equals("0")) {


                    // An empty code shakes the whole form and shows a prompt; break leaves the
                    // switch so no request is sent.
                    if (yanzhengma.isEmpty()) {
                        layout.startAnimation(shakeAnim);
                        dialog = new ceshiDialog(this, "请输入验证码",
                                new ceshiDialog.BBDialogBtnClickListener() {

                                    @Override
                                    public void cancelBtnOnClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                        break;
                    }
                    try {
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                        map.put("telphone", telNum);
                        map.put("VerifyNo", yanzhengma);
                        AjaxCallBack back = new AjaxCallBack() {

                            @SuppressWarnings("static-access")
                            @Override
                            public void callBack(ResponseEntity entity) {

                                // The reply is handled the same way as the GetToken reply: a null
                                // body means a network error, and otherwise the error field
                                // decides the outcome.
                                String str = entity.getContentAsString();
                                if (str == null) {
                                    dialog = new ceshiDialog(
                                            Register_TockenVeriftyActivity.this,
                                            "网络连接错误",
                                            new ceshiDialog.BBDialogBtnClickListener() {

                                                @Override
                                                public void cancelBtnOnClick(
                                                        View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);
                                    return;
                                } else {


                                    Gson json = new Gson();
                                    PersonDat p = json.fromJson(str, PersonDat.class);

                                    // On "1" the verified number goes on as key2 with flag "0",
                                    // and finish() drops this screen so Back from the next screen
                                    // does not return here.
                                    if (p.error.equals("1")) {
                                        Intent intent = new Intent(
                                                Register_TockenVeriftyActivity.this,
                                                Register_InsertuserActivity.class);
                                        intent.putExtra("key2", telNum);//这个值就是用户输入的手机号码
                                        intent.putExtra("reg_findpa_key2", "0");
                                        startActivity(intent);

                                        finish();
                                    } else {
                                        // On a wrong code only the code field shakes and an error
                                        // dialog opens; the typed code stays in the field so it
                                        // can be edited.
                                        Animation shakeAnim = AnimationUtils
                                                .loadAnimation(mContext,
                                                        R.anim.shake_x);
                                        Edt_yanzhengma.startAnimation(shakeAnim);

                                        dialog = new ceshiDialog(
                                                Register_TockenVeriftyActivity.this,
                                                "验证码错误",
                                                new ceshiDialog.BBDialogBtnClickListener() {

                                                    @Override
                                                    public void cancelBtnOnClick(
                                                            View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dialog.show();
                                        dialog.setCanceledOnTouchOutside(true);

                                    }
                                }
                            }

                            @Override
                            public boolean stop() {
                                return false;
                            }
                        };
                        FastHttp.ajax("http://203.0.113.1:8080/SQYHServers/user/tokenVerify", map, back);

                    } catch (Exception e_userid) {
                        // Only an exception thrown while this request is being set up lands here,
                        // not one raised later in callBack; the user is sent to LoginActivity and
                        // this screen closes.
                        e_userid.printStackTrace();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();


                    }
                } else {


                    // Reset path: it applies the same empty-code guard as the registration branch,
                    // then sends the same fields to the same endpoint, with no try block around
                    // the call.
                    if (yanzhengma.isEmpty()) {
                        layout.startAnimation(shakeAnim);
                        dialog = new ceshiDialog(this, "请输入验证码",
                                new ceshiDialog.BBDialogBtnClickListener() {

                                    @Override
                                    public void cancelBtnOnClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                        break;
                    }
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("telphone", telNum);
                    map.put("VerifyNo", yanzhengma);
                    AjaxCallBack back = new AjaxCallBack() {

                        @SuppressWarnings("static-access")
                        @Override
                        public void callBack(ResponseEntity entity) {

                            String str = entity.getContentAsString();
                            if (str == null) {
                                dialog = new ceshiDialog(
                                        Register_TockenVeriftyActivity.this,
                                        "网络连接错误",
                                        new ceshiDialog.BBDialogBtnClickListener() {

                                            @Override
                                            public void cancelBtnOnClick(
                                                    View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(true);
                                return;
                            } else {


                                Gson json = new Gson();
                                PersonDat p = json.fromJson(str, PersonDat.class);


                                // On "1" Revise_password opens with the number as key2 and flag
                                // "1", and this screen finishes.
                                if (p.error.equals("1")) {
                                    Intent intent = new Intent(
                                            Register_TockenVeriftyActivity.this,
                                            Revise_password.class);
                                    intent.putExtra("key2", telNum);//这个值就是用户输入的手机号码
                                    intent.putExtra("reg_findpa_key2", "1");
                                    startActivity(intent);

                                    finish();
                                } else {
                                    Animation shakeAnim = AnimationUtils
                                            .loadAnimation(mContext,
                                                    R.anim.shake_x);
                                    Edt_yanzhengma.startAnimation(shakeAnim);

                                    dialog = new ceshiDialog(
                                            Register_TockenVeriftyActivity.this,
                                            "验证码错误",
                                            new ceshiDialog.BBDialogBtnClickListener() {

                                                @Override
                                                public void cancelBtnOnClick(
                                                        View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);

                                }
                            }
                        }

                        @Override
                        public boolean stop() {
                            return false;
                        }
                    };
                    FastHttp.ajax("http://203.0.113.1:8080/SQYHServers/user/tokenVerify", map, back);


                }

                break;
            default:
                break;
        }
    }

    /**
     * A CountDownTimer that only drives the resend button's label and clickability; onCreate
     * creates one instance and both start() calls reuse it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            checking.setText("点击获取验证码");
            // The button becomes clickable again only here, after the full 60 seconds.
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Reapplied on every tick, so the button cannot be pressed while the countdown runs.
            checking.setClickable(false);// 防止重复点击
            // Integer division truncates; for example, 42300 ms left gives 42300 / 1000 = 42 and
            // the label "42秒后重新获取".
            checking.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    /**
     * Returns true only when v is an EditText and the event point falls outside the box that runs
     * from v's window location to that location plus its width and height. Because the comparisons
     * are strict, points on an edge count as outside, and a null view or a view of any other type
     * gives false. Example: a view at (10,100) that is 200×50 gives x 10–210 and y 100–150, so an
     * event at (300,120) returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token is ignored; otherwise the keyboard for that window is hidden, and
        // HIDE_NOT_ALWAYS leaves it open if the user explicitly asked for it.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
