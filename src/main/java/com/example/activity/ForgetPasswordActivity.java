/*
 * Resets an account password using a verification code. The user asks for a code for a phone
 * number, then submits the phone number, the code and a new password. getCode posts the phone
 * number and keeps the code the server returns. onViewClick compares the typed code against that
 * stored code before resetpassword posts the reset. Both requests use the one request helper built
 * in onInit, so onInit must run before either click is handled.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CountDownBtn;
import com.example.util.MD5;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity{

    EditText     edit_phone_register,edit_code_register,edit_password_register;
    Button btn_submit;
    CountDownBtn  btn_getcode_register;
    /**
     * Holds the code from the last successful getCode response; it stays null until one arrives
     * and is overwritten by each later response.
     */
    String  code;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;

    @Override
    protected int setContentView() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void onFindViewById() {
        edit_phone_register = (EditText) findViewById(R.id.edit_phone_register);
        edit_code_register = (EditText) findViewById(R.id.edit_code_register);
        btn_getcode_register= (CountDownBtn) findViewById(R.id.btn_getcode_register);
        edit_password_register= (EditText) findViewById(R.id.edit_password_register);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {

        // Any extras at all, whatever their contents, switch the title to the change-password
        // wording; without extras the forgot-password wording is used.
        if(getIntent().getExtras()!=null) {
            titleAdapter("修改密码", true, false);
        }else{
            titleAdapter("忘记密码", true, false);
        }

        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());

        btn_getcode_register.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Checks run in this order and stop at the first failure: phone number, code,
                // match with the stored code, then password.
                if(StringUtil.isEmpty(edit_phone_register.getText().toString())){
                    Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(edit_code_register.getText().toString())){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if ((!StringUtil.isEmpty(code))&&(!code.equals(edit_code_register.getText().toString()))){
                    Toast.makeText(this,"验证码不正确",Toast.LENGTH_SHORT).show();
                }else if( StringUtil.isEmpty(edit_password_register.getText().toString())){
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else{
                    resetpassword(edit_phone_register.getText().toString(),edit_password_register.getText().toString(),edit_code_register.getText().toString());
                }
                break;
            case R.id.btn_getcode_register:
                if(StringUtil.isEmpty(edit_phone_register.getText().toString())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else{
                    btn_getcode_register.start();
                    getCode(edit_phone_register.getText().toString());
                }
                break;
        }
    }

    /**
     * 修改密码
     * @param phonenum
     * @param password
     */
    private void resetpassword(String phonenum,String password,String code) {
        Map<String,String> param=new HashMap<>();
        param.put("username",phonenum);
        // Only the password is hashed with MD5.GetMD5Code before sending; the phone number and
        // code go in plain form.
        param.put("password",MD5.GetMD5Code(password));
        param.put("code",code);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/user/user!resetpassword", param, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","resetpassword========"+content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    // Status "1" means the reset succeeded and the screen closes; otherwise the
                    // server's statusinfo text is shown and the form stays open for another try.
                    if(jsonObject.getString("status").equals("1")){
                        Toast.makeText(ForgetPasswordActivity.this,"修改密码成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(ForgetPasswordActivity.this,jsonObject.getString("statusinfo"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {

            }
        });
    }

    /*** 获取验证码
     * @param phoneNum
     */
    public void getCode(String phoneNum) {
        Map<String,String> param=new HashMap<>();
        // The phone number goes under username, the same key resetpassword uses for it.
        param.put("username",phoneNum);

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/user/user!resetcode", param, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","getCode========"+content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    if(jsonObject.getString("status").equals("1")) {
                        // The code is read from result.code. A missing result or code throws
                        // JSONException, which is caught and logged, and any previously stored
                        // code is kept.
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        code=resultJsonObject.getString("code");
                    }else{
                        Toast.makeText(ForgetPasswordActivity.this,jsonObject.getString("statusinfo"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {

            }
        });
    }
}
