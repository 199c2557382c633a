/*
 * Lets the user change the password. Each of the two input fields has a clear button and a
 * visibility toggle. The submit button is enabled only when the old field is non-empty and the new
 * one has at least six characters after trimming. Text watchers keep the two checked flags current
 * and call checkSubmitViewState after every edit. Submitting escapes both trimmed values into a
 * JSON body and sends it through DataManager with the stored token; on success it returns
 * RESULT_CODE_MODIFY_PASSWORD to SettingActivity and closes.
 */
package com.zallazo.onlyclass.minecenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.databean.webdata.WebModifyPasswordResultBean;
import com.zallazo.onlyclass.statistics.SentryUtils;

import org.json.JSONObject;

import java.util.Locale;

import okhttp3.RequestBody;

/**
 * 修改密码
 */

public class PasswordActivity extends AppCompatActivity {
    private EditText mOldPasswordInputView;
    private View mOldPasswordClearView;
    /**
     * The visibility flags track each field's current input type and decide which way the matching
     * toggle switches; both start false, meaning hidden.
     */
    private boolean isOldPasswordVisible;
    /**
     * The checked flags record whether each field currently passes its rule; checkSubmitViewState
     * reads only these two flags.
     */
    private boolean isOldPasswordChecked;
    private EditText mNewPasswordInputView;
    private View mNewPasswordClearView;
    private boolean isNewPasswordVisible;
    private boolean isNewPasswordChecked;
    private TextView mPasswordChangeSubmitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_main_layout);
        mOldPasswordInputView = findViewById(R.id.password_old_input);
        mOldPasswordClearView = findViewById(R.id.password_old_clear_input);
        mOldPasswordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mOldPasswordClearView.setVisibility(View.GONE);
                    // The old password only has to be non-empty. Its length is not checked, and
                    // spaces alone count as filled.
                    isOldPasswordChecked = false;
                } else {
                    mOldPasswordClearView.setVisibility(View.VISIBLE);
                    isOldPasswordChecked = true;
                }
                checkSubmitViewState();
            }
        });
        mNewPasswordInputView = findViewById(R.id.password_new_input);
        mNewPasswordClearView = findViewById(R.id.password_new_clear_input);
        mNewPasswordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mNewPasswordClearView.setVisibility(View.GONE);
                    isNewPasswordChecked = false;
                } else {
                    mNewPasswordClearView.setVisibility(View.VISIBLE);
                    // Length is counted after trimming, as the password is sent trimmed.
                    if (s.toString().trim().length() >= 6) {
                        // For example, "  abc12 " trims to five characters and stays unchecked,
                        // while "abc123" passes.
                        isNewPasswordChecked = true;
                    } else {
                        isNewPasswordChecked = false;
                    }
                }
                checkSubmitViewState();
            }
        });

        // Submit keeps the enabled state from its layout until the first edit runs
        // checkSubmitViewState.
        mPasswordChangeSubmitView = findViewById(R.id.password_change_submit);
    }

    /**
     * 清空旧密码框
     */
    public void clearOldPassword(View v) {
        mOldPasswordInputView.requestFocus();
        // Emptying the text fires the watcher, which hides the clear button and disables submit.
        mOldPasswordInputView.setText("");
    }

    /**
     * 切换旧密码明文显示
     */
    public void toggleOldPasswordVisible(View v) {
        if (isOldPasswordVisible) {
            // 密码可见，切换到隐藏
            mOldPasswordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            v.setBackgroundResource(R.drawable.ic_toggle_password_visibile);
            // The caret is placed at the trimmed text length. This is the end of the text unless
            // it has leading or trailing spaces.
            mOldPasswordInputView.setSelection(mOldPasswordInputView.getText().toString().trim().length());
            isOldPasswordVisible = false;
        } else {
            // 密码隐藏，切换到可见
            mOldPasswordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            v.setBackgroundResource(R.drawable.ic_toggle_password_invisible);
            mOldPasswordInputView.setSelection(mOldPasswordInputView.getText().toString().trim().length());
            isOldPasswordVisible = true;
        }
    }

    /**
     * 清空新密码框
     */
    public void clearNewPassword(View v) {
        mNewPasswordInputView.requestFocus();
        mNewPasswordInputView.setText("");
    }

    /**
     * 切换新密码明文显示
     */
    public void toggleNewPasswordVisible(View v) {
        if (isNewPasswordVisible) {
            // 密码可见，切换到隐藏
            mNewPasswordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            v.setBackgroundResource(R.drawable.ic_toggle_password_visibile);
            mNewPasswordInputView.setSelection(mNewPasswordInputView.getText().toString().trim().length());
            isNewPasswordVisible = false;
        } else {
            // 密码隐藏，切换到可见
            mNewPasswordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            v.setBackgroundResource(R.drawable.ic_toggle_password_invisible);
            mNewPasswordInputView.setSelection(mNewPasswordInputView.getText().toString().trim().length());
            isNewPasswordVisible = true;
        }
    }

    private void checkSubmitViewState() {
        // Both flags must be true; any edit that breaks either rule disables the button again.
        if (isOldPasswordChecked && isNewPasswordChecked) {
            mPasswordChangeSubmitView.setEnabled(true);
        } else {
            mPasswordChangeSubmitView.setEnabled(false);
        }
    }

    /**
     * 修改密码
     */
    private static final String FORMAT_MODIFY_PASSWORD_BODY = "{\"oldPwd\":\"%s\", \"newPwd\":\"%s\"}";

    /**
     * 转义后可放入 JSON 字符串引号内的内容
     */
    private static String escapeJson(String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in double quotes; the substring removes those outer quotes. For a"b the quoted form is
        // "a\"b" and the result is a\"b, which fits a %s slot of the body template. An empty input
        // gives an empty result.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public void submitChangePassword(View v) {
        // Both fields are trimmed before escaping, so surrounding spaces never reach the server.
        // The body is sent with DataManager.JSON as its media type.
        RequestBody body = RequestBody.create(String.format(Locale.CHINA, FORMAT_MODIFY_PASSWORD_BODY, escapeJson(mOldPasswordInputView.getText().toString().trim()), escapeJson(mNewPasswordInputView.getText().toString().trim())), DataManager.JSON);
        DataManager.getInstance().modifyPassword(body, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebModifyPasswordResultBean>() {
            @Override
            public void onSuccess(WebModifyPasswordResultBean webModifyPasswordResultBean) {
                // A null result shows nothing to the user and keeps the screen open; it is only
                // reported.
                if (webModifyPasswordResultBean == null) {
                    SentryUtils.sendCaptureMessage("修改密码返回数据为空，userId：" + Constants.LIVE_USER_ID);
                } else {
                    // Either a code of "0" or the message "成功" counts as success.
                    if ("0".equals(webModifyPasswordResultBean.getCode()) || "成功".equals(webModifyPasswordResultBean.getMessage())) {
                        Toast.makeText(PasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                        // The result tells SettingActivity to log out, so the new password is used
                        // at the next sign-in.
                        setResult(SettingActivity.RESULT_CODE_MODIFY_PASSWORD);
                        finish();
                    } else {
                        // When the change is rejected, the server's message is shown and reported,
                        // and the screen stays open.
                        Toast.makeText(PasswordActivity.this, webModifyPasswordResultBean.getMessage(), Toast.LENGTH_SHORT).show();
                        SentryUtils.sendCaptureMessage("修改密码异常，code：" + webModifyPasswordResultBean.getCode() + ", message：" + webModifyPasswordResultBean.getMessage() + ", userId：" + Constants.LIVE_USER_ID);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A request failure shows errMsg and reports the code and message together with
                // the user id.
                Toast.makeText(PasswordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                SentryUtils.sendCaptureMessage("修改密码失败，errCode：" + errCode + ", errMsg：" + errMsg + ", userId：" + Constants.LIVE_USER_ID);
            }
        });
        // Submit is disabled as soon as the request is sent, to block repeat taps. It is enabled
        // again only when an edit re-runs checkSubmitViewState, so after a failure the user must
        // change a field to retry.
        mPasswordChangeSubmitView.setEnabled(false);
    }

    /**
     * 退出当前界面
     */
    public void exitModifyPassword(View v) {
        // This closes without setting a result, so SettingActivity does not log out.
        finish();
    }
}
