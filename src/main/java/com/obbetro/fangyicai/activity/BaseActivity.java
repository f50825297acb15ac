/*
 * Base for the app's activities: onCreate stores the activity as context, fetches the input-method
 * service, then calls the subclass hooks initView and setListener. onStart and onStop raise and
 * lower a counter on the application object, so the counter follows how many of these activities
 * are started. One loading dialog is built on first use and reused by later show and dismiss
 * calls.
 */
package com.obbetro.fangyicai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.utils.MApp;
import com.obbetro.fangyicai.view.LoadingDialog;

/**
 * 所有界面的基类：onCreate 里先 initView 再 setListener
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected InputMethodManager inputMethodManager;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView runs before setListener, so listeners can be set on views that initView looked
        // up; context and inputMethodManager are already set when both hooks run.
        initView(savedInstanceState);
        setListener();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    /**
     * Empty default, so only subclasses that register this activity as a click listener need to
     * override it.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 前台界面计数，ReminderService 据此判断应用是否在前台
        MApp.getInstance().count++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MApp.getInstance().count--;
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.MyDialog);
        }
        mLoadingDialog.setLoadingText(text);
        // Not cancelable, so Back does not close it; only dismissLoadingDialog does.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
