/*
 * Shows a fixed server page in a WebView, choosing between the operation manual and the about-us
 * page from the intent's "type" extra and titling the header to match. initView builds the header,
 * picks the URL and loads it; setListener wires the back icon, whose click closes the screen.
 */
package com.obbetro.fangyicai.activity.settingup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private ImageView img_black,img_gone;
    private TextView tv_title;
    private WebView webview;
    private String URL,type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aboutus);
        type=getIntent().getStringExtra("type");
        img_black = (ImageView) findViewById(R.id.img_main_search);
        img_black.setImageResource(R.mipmap.title_black);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        img_gone = (ImageView) findViewById(R.id.img_main_add);
        img_gone.setVisibility(View.GONE);
        webview= (WebView) findViewById(R.id.webview);
        // Type "1" selects the manual page and "2" the about page, both built on the server_url
        // string resource; any other value leaves URL unassigned.
        if (type.equals("1")){
            URL=getString(R.string.server_url)+"/business/czsc.html";
            tv_title.setText(getString(R.string.my_operation_manual));
        }else if (type.equals("2")){
            URL=getString(R.string.server_url)+"/business/gywm.html";
            tv_title.setText(getString(R.string.my_about_us));
        }
        webview.loadUrl(URL);
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in the same view keeps followed links inside this
        // WebView instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient(){
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void setListener() {
        img_black.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

}
