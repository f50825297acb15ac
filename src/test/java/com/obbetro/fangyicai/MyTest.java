package com.obbetro.fangyicai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbetro.fangyicai.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTest extends AppTestBase {

    /** Logs in as surveyor1 and opens the My tab through the bottom navigation. */
    private MainActivity openMyTab() throws Exception {
        final MainActivity main = loginSurveyor();
        main.findViewById(R.id.navigation_my).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View name = main.findViewById(R.id.my_username);
                return name != null && ((TextView) name).getText().toString().equals("张勘查");
            }
        });
        return main;
    }

    /** Writes a w x h PNG (as a camera or the album would hold it). */
    private static File image(String path, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private JsonObject surveyor() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void myTabShowsServerInfoAndUploadsAlbumAvatar() throws Exception {
        final MainActivity main = openMyTab();
        TextView badge = (TextView) main.findViewById(R.id.NoNotificationNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        image("DCIM/photo.png", 400, 400);
        main.findViewById(R.id.my_img_head).performClick();
        popup().getContentView().findViewById(R.id.head_by_photo_album).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, request.intent)
                .setup().get();
        ListView list = findList(picker.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        findButton(picker.getWindow().getDecorView()).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitForToast("头像上传成功");
        assertTrue(surveyor().get("header").getAsString().startsWith("img/"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fangyicaiimg/headimg.png").isFile());
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.my_img_head)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static android.widget.Button findButton(View v) {
        if (v instanceof android.widget.Button) {
            return (android.widget.Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.Button b = findButton(g.getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
