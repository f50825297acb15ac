// Stand-in for bga-photopicker's BGASortableNinePhotoLayout (cn.bingoogolapple.photopicker, not served). The code
// only implements its Delegate and names the layout as a parameter type; no layout uses the view itself.
package cn.bingoogolapple.photopicker.widget;

import android.view.View;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                  String model, ArrayList<String> models);
    }
}
