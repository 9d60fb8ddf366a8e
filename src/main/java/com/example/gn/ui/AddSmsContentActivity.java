/*
 * Lets the user edit the text of an emergency SMS and returns it to the caller. When a user is
 * logged in, a default message with their username is set as the hint and used as the content. If
 * the field is emptied, the content falls back to that default. Send puts the content in the
 * "DATA" extra and finishes with result code 200.
 */
package com.example.gn.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gn.APP;
import com.example.gn.R;
import com.lanmerix.baselib.base.BaseActivity;


public class AddSmsContentActivity extends BaseActivity {
    public EditText contentEdit;
    public TextView countView;
    public TextView sendButton;
    /**
     * Text returned on send: the default hint when a user exists, otherwise null until the user
     * types.
     */
    public String content;

    @Override
    public final void initData() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_add_sms_content;
    }

    @Override
    public final void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        contentEdit = findViewById(R.id.content);
        countView = findViewById(R.id.count);
        sendButton = findViewById(R.id.send);

        // The default message is built only when a user is logged in.
        if(null!= APP.instance.user){
            StringBuilder contentText=new StringBuilder("来自星禾用户 ");
            contentText.append(APP.instance.user.getUsername());
            contentText.append(" 的短信提醒：我遇到了危险，进入app查看我的实时位置");
            contentEdit.setHint(contentText.toString());
            // Seeding content from the hint means pressing send without typing returns the default
            // message.
            content=contentEdit.getHint().toString();
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character count, e.g. "hello" displays 5.
                countView.setText(s.toString().length()+"");
                content=contentEdit.getText().toString();
                // 内容为空时，使用默认提示语作为短信内容
                if(TextUtils.isEmpty(content)&&null!= APP.instance.user){
                    StringBuilder contentText=new StringBuilder("来自星禾用户 ");
                    contentText.append(APP.instance.user.getUsername());
                    contentText.append(" 的短信提醒：我遇到了危险，进入app查看我的实时位置");
                    contentEdit.setHint(contentText.toString());
                    content=contentEdit.getHint().toString();
                }
            }
        });

        // Send is enabled immediately, since content may already hold the default.
        sendButton.setSelected(true);
        sendButton.setClickable(true);
        sendButton.setOnClickListener(v->{
            // Reuses the launching intent to carry the result back.
            Intent intent=getIntent();
            intent.putExtra("DATA",content);
            // Code 200 is the success code the caller checks for.
            setResult(200,intent);
            finish();
        });
    }
}
