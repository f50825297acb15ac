// Stand-in for bga-photopicker's BGAPhotoPickerActivity (cn.bingoogolapple.photopicker, not served): lists the image
// files (jpg/jpeg/png) under the external storage directory, lets the user tick up to `max` of them and returns
// RESULT_OK with their paths. The camera directory is not used (the camera is a host).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BGAPhotoPickerActivity extends Activity {

    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    private ListView listView;
    private Button confirm;
    private ArrayList<String> paths = new ArrayList<>();
    private int max;

    public static Intent newIntent(Context context, File cameraDir, int max, ArrayList<String> selected) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, max);
        // The selected list is not passed on, so this picker always opens with nothing ticked,
        // while the library's picker opens with those images already ticked.
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        findImages(Environment.getExternalStorageDirectory());
        Collections.sort(paths);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, checkedPaths());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkedPaths().size() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(BGAPhotoPickerActivity.this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateConfirm();
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                findImages(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray states = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (states.get(i)) {
                checked.add(paths.get(i));
            }
        }
        return checked;
    }

    private void updateConfirm() {
        int count = checkedPaths().size();
        confirm.setText("确定(" + count + "/" + max + ")");
        confirm.setEnabled(count > 0);
    }
}
