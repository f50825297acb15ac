package com.obbetro.fangyicai.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.settingup.AboutUsActivity;
import com.obbetro.fangyicai.activity.settingup.FeedBackActivity;
import com.obbetro.fangyicai.activity.settingup.NotificationActivity;
import com.obbetro.fangyicai.activity.settingup.ReminderActivity;
import com.obbetro.fangyicai.activity.settingup.SettingActivity;
import com.obbetro.fangyicai.activity.settingup.UndoneActivity;
import com.obbetro.fangyicai.bean.MyNotificationBean;
import com.obbetro.fangyicai.utils.FileUtils;
import com.obbetro.fangyicai.utils.ImageUtils;
import com.obbetro.fangyicai.utils.ToastUtils;
import com.obbetro.fangyicai.utils.TonkenUtils;
import com.obbetro.fangyicai.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的界面  Fragment
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyFragment";
    //相机权限的请求码
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 10;
    //头像存储的名字
    private static final String PHOTO_FILE_HEAD_NAME = "/head_image.jpg";
    private ImageView img_my_setting;
    private CircleImageView my_img_head;
    private TextView my_username;
    private LinearLayout ll_my_undone;
    private LinearLayout ll_my_notification;
    private LinearLayout ll_my_reminder;
    private LinearLayout ll_my_five_star;
    private LinearLayout ll_my_operation_manual;
    private LinearLayout ll_my_feedback;
    private LinearLayout ll_my_about_us;
    private Intent intent;
    private TextView NoNotificationNumber;
    private LinearLayout my_fragment_title_ll;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 设置布局
        setContentView(R.layout.fragment_my);
        //系统设置
        img_my_setting = (ImageView) mContentView.findViewById(R.id.img_my_setting);
        //用户的头像
        my_img_head = (CircleImageView) mContentView.findViewById(R.id.my_img_head);
        //用户的名字
        my_username = (TextView) mContentView.findViewById(R.id.my_username);
        //通知信息
        NoNotificationNumber = (TextView) mContentView.findViewById(R.id.NoNotificationNumber);
        //未完成任务
        ll_my_undone = (LinearLayout) mContentView.findViewById(R.id.ll_my_undone);
        //消息通知入口
        ll_my_notification = (LinearLayout) mContentView.findViewById(R.id.ll_my_notification);
        //我的提醒
        ll_my_reminder = (LinearLayout) mContentView.findViewById(R.id.ll_my_reminder);
        //给个好评
        ll_my_five_star = (LinearLayout) mContentView.findViewById(R.id.ll_my_five_star);
        //操作手册
        ll_my_operation_manual = (LinearLayout) mContentView.findViewById(R.id.ll_my_operation_manual);
        //意见反馈
        ll_my_feedback = (LinearLayout) mContentView.findViewById(R.id.ll_my_feedback);
        //关于我们
        ll_my_about_us = (LinearLayout) mContentView.findViewById(R.id.ll_my_about_us);
        my_fragment_title_ll = (LinearLayout) mContentView.findViewById(R.id.my_fragment_title_ll);

        //获取屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        //动态的设置图片标题的高度
        ViewGroup.LayoutParams layoutParams = my_fragment_title_ll.getLayoutParams();
        layoutParams.height = screenHeight / 3;
        my_fragment_title_ll.setLayoutParams(layoutParams);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置点击事件
        img_my_setting.setOnClickListener(this);
        my_img_head.setOnClickListener(this);
        my_username.setOnClickListener(this);
        ll_my_undone.setOnClickListener(this);
        ll_my_notification.setOnClickListener(this);
        ll_my_reminder.setOnClickListener(this);
        ll_my_five_star.setOnClickListener(this);
        ll_my_operation_manual.setOnClickListener(this);
        ll_my_feedback.setOnClickListener(this);
        ll_my_about_us.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //请求未读通知的条数
        getNotification();
    }

    @Override
    protected void onUserVisible() {
        // 通过该方法可获知Fragment可见，可以进行耗时操作
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_my_setting://系统设置
                intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivityForResult(intent, 1000);
                break;
            case R.id.my_img_head://头像设置
                popupSelectHead();
                break;
            case R.id.my_username://用户名
                break;
            case R.id.ll_my_undone://未完成的任务
                intent = new Intent(getActivity(), UndoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_notification://消息通知
                intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_reminder://我的提醒
                intent = new Intent(getActivity(), ReminderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_five_star://给个好评
                try {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast(getActivity(), "您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }
                break;
            case R.id.ll_my_operation_manual://操作手册
                intent = new Intent(getActivity(), AboutUsActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.ll_my_feedback://意见反馈
                intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_about_us://关于我们
                intent = new Intent(getActivity(), AboutUsActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //选择照片
    public void choosePhoto() {
        //选择图片返回图片地址
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "fangyicaiimg");
        Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(getContext(), takePhotoDir, 1, null);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_PHOTO:
                    if (BGAPhotoPickerActivity.getSelectedImages(data) != null) {
                        uploadHeadRequest(BGAPhotoPickerActivity.getSelectedImages(data).get(0));
                    }
                    break;
                case 2000:
                    uploadHeadRequest(Environment.getExternalStorageDirectory().getAbsolutePath() + PHOTO_FILE_HEAD_NAME);
                    break;
                default:
                    break;
            }
        }
    }

    //上传头像请求
    private void uploadHeadRequest(final String fileName) {
        //把图片进行处理画质
        final Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(fileName, 184, 184);
        try {
            if (FileUtils.saveMyBitmap(bitmap, "fangyicaiimg", "headimg")) {
                File headImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fangyicaiimg" + "/headimg.png");
                my_img_head.setImageBitmap(bitmap);
                HashMap<String, File> files = new HashMap<>();
                files.put("file", headImageFile);
                OkHttpUtils
                        .post()
                        .url("https://api.app-server.example/uploadHeadImage")
                        .headers(TonkenUtils.getHeaders(getActivity()))
                        .addFile("file", "headimg.png", headImageFile)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                if (getContext() == null) {
                                    return; // the screen was left before the answer came
                                }
                                ToastUtils.showToast(getActivity(), "头像上传失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, "onResponse: " + response);
                                if (getContext() == null) {
                                    return; // the screen was left before the answer came
                                }
                                my_img_head.setImageBitmap(bitmap);
                                ToastUtils.showToast(getActivity(), "头像上传成功");
                            }
                        });
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), "头像上传失败");
        }
    }

    /**
     * 获取未读通知的条数
     */
    public void getNotification() {
        //请求用户信息
        OkHttpUtils
                .post()
                .url("https://api.app-server.example/me")
                .headers(TonkenUtils.getHeaders(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        if (getContext() == null) {
                            return; // the screen was left before the answer came
                        }
                        ToastUtils.showToast(getActivity(), "获取信息失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (getContext() == null) {
                            return; // the screen was left before the answer came
                        }
                        Gson gson = new Gson();
                        MyNotificationBean myInfo = gson.fromJson(response, MyNotificationBean.class);
                        if (myInfo.getCode() == 100) {
                            Glide.with(getContext()).load("https://pic.app-server.example/" + myInfo.getData().getHeader()).error(R.mipmap.user_icon).into(my_img_head);
                            my_username.setText(myInfo.getData().getName());
                            if (myInfo.getData().getMessage_count() != 0 && !TextUtils.isEmpty("" + myInfo.getData().getMessage_count())) {
                                NoNotificationNumber.setVisibility(View.VISIBLE);
                                NoNotificationNumber.setText("" + myInfo.getData().getMessage_count());
                            } else {
                                NoNotificationNumber.setVisibility(View.GONE);
                            }
                        } else {
                            my_img_head.setImageResource(R.mipmap.user_icon);
                            my_username.setText("用户名");
                        }
                    }
                });
    }


    /**
     * 弹出选择头像的窗口
     */
    private void popupSelectHead() {
        //加载选择头像的布局文件
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_head, null);
        //初始化控件
        TextView head_by_take_picture = (TextView) view.findViewById(R.id.head_by_take_picture);
        TextView head_by_photo_album = (TextView) view.findViewById(R.id.head_by_photo_album);
        TextView head_cancel_tv = (TextView) view.findViewById(R.id.head_cancel_tv);
        //通过布局文件生成PopupWindow
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可触
        popupWindow.setOutsideTouchable(true);
        //设置popupWindow焦点
        popupWindow.setFocusable(true);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //加载popupWindow的出来和进去的动画
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        //设置popupWindow的显示的位置
        popupWindow.showAtLocation(my_username, Gravity.BOTTOM, 0, 0);
        //改变屏幕的亮度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        //当窗口消失时,设置成原来的屏幕亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });


        head_by_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                //如果在Android 6.0以上,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "onClick: 我挥一挥衣袖");
                    //需要使用照相功能,在提示框的窗口调用相机的界面
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "onClick: 不带走一片云彩");
                        //请求授权
                        requestCameraPermission();
                    } else {
                        Log.e(TAG, "onClick: 轻轻是别离的笙箫");
                        //已有权限,直接打开相机
                        chooseHeadImageFromCameraCapture(PHOTO_FILE_HEAD_NAME, 2000);
                    }
                } else {
                    Log.e(TAG, "onClick: 再别是今晚的康桥");
                    chooseHeadImageFromCameraCapture(PHOTO_FILE_HEAD_NAME, 2000);
                }
            }
        });

        head_by_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                startActivityForResult(BGAPhotoPickerActivity.newIntent(getContext(),
                        null, 1, null), REQUEST_CODE_CHOOSE_PHOTO);
            }
        });

        head_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    //请求授权
    private void requestCameraPermission() {
        //判断系统版本
        //如果在Android 6.0以上,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

    //回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //摄像头调用
            case REQUEST_PERMISSION_CAMERA_CODE:
                //只有用户授权后才打开相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "onRequestPermissionsResult: 权限给了");
                    chooseHeadImageFromCameraCapture(PHOTO_FILE_HEAD_NAME, 2000);
                }
                break;
        }
    }

    //分为系统版本在24以上和系统版本在24以下
    private void chooseHeadImageFromCameraCapture(String photoFileHeadName, int request) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //拍照后图片保存的文件
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + photoFileHeadName);
        //表明系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e(TAG, "chooseHeadImageFromCameraCapture: 正如我轻轻的走了");
            Uri uriForFile = FileProvider.getUriForFile(getContext(), "cn.obbetro.fangyicai.fileprovider", file);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            Log.e(TAG, "chooseHeadImageFromCameraCapture: 我轻轻的来了");
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intentFromCapture, request);
    }

}
