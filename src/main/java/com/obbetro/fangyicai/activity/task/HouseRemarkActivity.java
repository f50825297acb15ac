/*
 * Collects one free-text remark and returns it under "text". When the "type" extra is exactly
 * "yes", the screen shows the favourable-factor hint and returns result code 1. Any other value
 * shows the unfavourable-factor hint and returns result code 2. The back icon finishes without
 * setting a result.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;

public class HouseRemarkActivity extends BaseActivity {
    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_main_logout;
    private TextView tv_title;
    private EditText remark_et;
    String text;
    private String type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remark);
        // The caller must pass "type", because both equals checks call methods on it directly.
        type = getIntent().getStringExtra("type");
        img_black = ((ImageView) findViewById(R.id.img_main_search));
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = ((TextView) findViewById(R.id.tv_main_title));
        tv_title.setText("备注信息");
        img_main_add = ((ImageView) findViewById(R.id.img_main_add));
        img_main_add.setVisibility(View.GONE);
        tv_main_logout = (TextView) findViewById(R.id.tv_main_logout);
        tv_main_logout.setVisibility(View.VISIBLE);
        tv_main_logout.setText("确定");
        remark_et=((EditText) findViewById(R.id.remark_et));
        // The match is case-sensitive, so only the exact string "yes" selects the favourable case.
        if(type.equals("yes")){
            remark_et.setHint("请输入有利因素");
        }else {
            remark_et.setHint("请输入不利因素");
        }
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
        tv_main_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_main_search:
                finish();
                break;
            case R.id.tv_main_logout:
                // The remark is trimmed, so blank input is returned as an empty string.
                text = remark_et.getText().toString().trim();
                Intent intent=new Intent();
                if (type.equals("yes")){
                    intent.putExtra("text",text);
                    // Distinct result codes let one caller tell which factor came back, even
                    // though the extra key is the same in both cases.
                    setResult(1,intent);
                }else {
                    intent.putExtra("text",text);
                    setResult(2,intent);
                }
                finish();
                break;

        }
    }

}
