/*
 * Lets the user edit four text values handed in as intent extras under the keys "dong", "nan",
 * "xi" and "bei", shown one per EditText. The save button trims the four fields and returns them
 * under the same keys with result code 3. The back icon closes the screen without setting a
 * result. setListener depends on the views that initView looks up and stores in fields.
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

public class FourDirectionActivity extends BaseActivity {
    private ImageView img_black;
    private ImageView img_main_add;
    private TextView tv_main_logout;
    private TextView tv_title;
    private EditText four_east;
    private EditText four_south;
    private EditText four_west;
    private EditText four_north;
    private String east;
    private String south;
    private String west;
    private String north;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fourdirection);
        // The caller must supply extras. A missing key gives null, which the matching EditText
        // shows as empty text.
        east = getIntent().getExtras().getString("dong");
        south = getIntent().getExtras().getString("nan");
        west = getIntent().getExtras().getString("xi");
        north = getIntent().getExtras().getString("bei");
        img_black = ((ImageView) findViewById(R.id.img_main_search));
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = ((TextView) findViewById(R.id.tv_main_title));
        tv_title.setText("四至");
        img_main_add = ((ImageView) findViewById(R.id.img_main_add));
        img_main_add.setVisibility(View.GONE);
        tv_main_logout = (TextView) findViewById(R.id.tv_main_logout);
        tv_main_logout.setVisibility(View.VISIBLE);
        // The shared title bar's right-hand text slot is reused here as the save button.
        tv_main_logout.setText("保存");
        four_east = (EditText) findViewById(R.id.four_east);
        four_south = (EditText) findViewById(R.id.four_south);
        four_west = (EditText) findViewById(R.id.four_west);
        four_north= (EditText) findViewById(R.id.four_north);
        four_east.setText(east);
        four_south.setText(south);
        four_west.setText(west);
        four_north.setText(north);
    }

    @Override
    protected void setListener() {
        // Both views send their clicks to onClick below, which tells them apart by view id.
        img_black.setOnClickListener(this);
        tv_main_logout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_main_search:
                // No setResult call is made on this path, so the caller receives the default
                // cancelled result and no extras.
                finish();
                break;
            case R.id.tv_main_logout:
                // Values are trimmed, so a field holding only spaces comes back as an empty
                // string.
                east=four_east.getText().toString().trim();
                south=four_south.getText().toString().trim();
                west=four_west.getText().toString().trim();
                north=four_north.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("dong",east);
                intent.putExtra("nan",south);
                intent.putExtra("xi",west);
                intent.putExtra("bei",north);
                // The caller reads result code 3 and the same four keys it sent, so the values
                // make a round trip back to it.
                setResult(3, intent);
                finish();
                break;

        }
    }

}
