/*
 * Robolectric tests that act as a surveyor on the survey app's screens and check both what the
 * screens show and what lands in the local server's JSON data, which several tests change before
 * logging in. Each screen a test reaches is started by open() and tracked in three maps, so back()
 * and leave() can replay Android's lifecycle: open() pauses the starting screen, sets up the new
 * one, then stops the old one, and back() restarts and resumes the parent around handing it the
 * finished child's result. A test must call back() only after the screen has finished, and leave()
 * when the test itself presses Back. The helpers drive the app's dialogs, list popups, date and
 * region wheels, album tiles and filtered lists, waiting for screens that fill in from the server.
 */
package com.obbetro.fangyicai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.obbetro.fangyicai.activity.task.LocationActivity;
import com.obbetro.fangyicai.utils.PopInfoList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a tall screen, so that every row of the lists here is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class SurveyTest extends AppTestBase {

    /**
     * The intent each tracked screen was started with; back() passes it to receiveResult so the
     * parent gets the result for that very request.
     */
    private final Map<Activity, Intent> intents = new HashMap<>();
    /**
     * The screen that started each tracked screen; back() returns it so calls can be chained, as
     * in leave(leave(detail)).
     */
    private final Map<Activity, Activity> parents = new HashMap<>();
    /**
     * Lifecycle controller of each screen built by open(); a screen not started through open() has
     * no entry, so open() skips pausing and stopping it and back() skips restarting and resuming
     * it.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Estate 133 (春江花月) is blanked of address and coordinates, filled in through the estate form
     * and its sub-screens, uploaded, then finished, and the values are read back from the server
     * and from the surveyed detail screen.
     */
    @Test
    public void estateInSurveyIsEditedUploadedAndFinished() throws Exception {
        // The record is changed before login, so the app loads an estate with no address and no
        // position; the estate screen then says 未定位 and refuses to finish.
        JsonObject estate = record("estates", "houses_id", "133");
        estate.addProperty("houses_address", "");
        estate.addProperty("latitude", "");
        estate.addProperty("longitude", "");
        Activity main = loginSurveyor();
        Activity in = openTask(main, "查勘中", "春江花月");
        waitShows(in, "上城区");
        assertEquals("0栋", text(in, R.id.house_number));
        assertEquals("未定位", text(in, R.id.house_is_location));
        // Finishing is refused with the address toast while the address is empty.
        in.findViewById(R.id.house_finish).performClick();
        waitForToast("楼盘地址不能为空");

        in.findViewById(R.id.item_house).performClick();
        Activity form = open(in);
        waitShows(form, "春江花月");

        type(form, R.id.houses_address, "上城区新路1号");
        choose(form, R.id.main_use, "商业");
        form.findViewById(R.id.administrative_region).performClick();
        // The chosen county comes back from pickRegion, so the checks below compare against
        // whatever county the server's area data lists last instead of a fixed name.
        String region = pickRegion();
        form.findViewById(R.id.completed_time).performClick();
        // Month 3 comes back as 03 in 2015-03-08, so the month wheel holds the calendar month, not
        // a zero-based one.
        pickDate(2015, 3, 8);
        form.findViewById(R.id.four_direction).performClick();
        Activity four = open(form);
        type(four, R.id.four_east, "学校");
        type(four, R.id.four_north, "河道");
        // Pressing tv_main_logout finishes the four-direction screen, as back() asserts; only east
        // and north were typed, so the summary lists just those two, east first.
        four.findViewById(R.id.tv_main_logout).performClick();
        back(four);
        assertEquals("东学校,北河道", text(form, R.id.four_direction));
        remark(form, R.id.houses_remark_yes, "交通便利");
        remark(form, R.id.houses_remark_no, "噪音大");
        form.findViewById(R.id.is_houses_location).performClick();
        // open(form) is the LocationActivity started by the location row; the typed latitude 30.25
        // is stored on the server as the string 30.25.
        locate(open(form), 30.25, 120.17);
        // These checks read the server record after the upload toast, so they prove the form sent
        // each field; the east entry is stored as dong_direction.
        upload(form, "上传成功");
        assertEquals("上城区新路1号", estate.get("houses_address").getAsString());
        assertEquals("商业", estate.get("main_use").getAsString());
        assertEquals(region, estate.get("administrative_region").getAsString());
        // area_code must be the areacode that the server's area data gives for the chosen county.
        assertEquals(areaCode(region), estate.get("area_code").getAsString());
        assertEquals("2015-03-08", estate.get("completed_time").getAsString());
        assertEquals("学校", estate.get("dong_direction").getAsString());
        assertEquals("30.25", estate.get("latitude").getAsString());

        // A successful upload finishes the form itself; back() fails otherwise.
        back(form);
        // The estate screen refreshes on return and now shows 已定位 and the new region.
        waitShows(in, "已定位");
        assertEquals(region, text(in, R.id.house_region));
        in.findViewById(R.id.house_finish).performClick();
        // Confirming the finish dialog sets task 134's type to complete on the server.
        confirm();
        waitForToast("查勘完成");
        assertEquals("complete", record("tasks", "task_id", "134").get("type").getAsString());
        backHome(in, main);
        // The finished estate now shows under 已查勘, and its detail screen shows the saved address,
        // directions, remarks and date.
        Activity have = openTask(main, "已查勘", "春江花月");
        have.findViewById(R.id.item_house).performClick();
        Activity detail = open(have);
        waitShows(detail, "上城区新路1号");
        assertEquals("东学校,北河道", text(detail, R.id.four_direction));
        assertEquals("交通便利", text(detail, R.id.houses_remark_yes));
        assertEquals("噪音大", text(detail, R.id.houses_remark_no));
        assertEquals("2015-03-08", text(detail, R.id.completed_time));
    }

    /**
     * Deleting estate 世纪新城 (task 136) marks it revoked, drops it from the Home list and lists it
     * under the My tab's undone entry.
     */
    @Test
    public void revokedEstateLeavesTheListAndShowsUnderUndone() throws Exception {
        final Activity main = loginSurveyor();
        Activity in = openTask(main, "查勘中", "世纪新城");
        in.findViewById(R.id.house_delete).performClick();
        confirm();
        waitForToast("删除完成");
        assertEquals("revoked", record("tasks", "task_id", "136").get("type").getAsString());
        backHome(in, main);
        // The Home list reloads after returning, so the test polls until 世纪新城 is gone while 春江花月
        // is still listed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root(main), "春江花月") && !shows(root(main), "世纪新城");
            }
        });
        main.findViewById(R.id.navigation_my).performClick();
        // The My tab fills in after the click, so the undone row is waited for before it is
        // pressed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.ll_my_undone) != null;
            }
        });
        main.findViewById(R.id.ll_my_undone).performClick();
        waitShows(open(main), "世纪新城");
    }

    /**
     * A new building is created under estate 125 (海景花园), then building 131 (2栋) is edited and
     * located, and its rooms screen is opened.
     */
    @Test
    public void buildingsAreAddedAndEdited() throws Exception {
        Activity in = openTask(loginSurveyor(), "查勘中", "海景花园");
        // Waiting for the 2栋 row makes sure the building list has loaded before the add button is
        // pressed.
        row(in, "2栋");
        // On the estate screen tv_main_logout opens an empty building form.
        in.findViewById(R.id.tv_main_logout).performClick();
        Activity form = open(in);
        type(form, R.id.building_name, "3栋");
        type(form, R.id.building_total_storey, "12");
        choose(form, R.id.building_purpose, "商业");
        choose(form, R.id.is_elevator, "无");
        choose(form, R.id.maintain_condition, "一般");
        choose(form, R.id.structure, "砖混");
        choose(form, R.id.building_around, "临河");
        form.findViewById(R.id.build_time).performClick();
        pickDate(2008, 5, 1);
        upload(form, "创建完成");
        // The created building carries houses_id 125, the estate it was added from.
        JsonObject added = record("buildings", "build_name", "3栋");
        assertEquals("125", added.get("houses_id").getAsString());
        assertEquals("2008-05-01", added.get("build_time").getAsString());
        assertEquals("临河", added.get("build_around").getAsString());
        back(form);
        // A building created without a position shows 未定位 in its row.
        assertEquals("未定位", text(row(in, "3栋"), R.id.task_building_is_location));

        // The particulars button of a row opens the edit form for that building, while pressing
        // the row itself opens its rooms.
        row(in, "2栋").findViewById(R.id.task_building_particulars).performClick();
        form = open(in);
        // Waiting for loaded data (2梯4户) makes sure the form is filled from the server before it
        // is edited.
        waitShows(form, "2梯4户");
        choose(form, R.id.maintain_condition, "较差");
        form.findViewById(R.id.rl_location).performClick();
        locate(open(form), 30.26, 120.18);
        upload(form, "上传完成");
        JsonObject edited = record("buildings", "build_id", "131");
        assertEquals("较差", edited.get("maintain_condition").getAsString());
        assertEquals("30.26", edited.get("latitude").getAsString());
        back(form);
        // The row text changes after the list reloads, so the test polls the row for 已定位.
        waitFor(rowShows(in, "2栋", "已定位"));
        row(in, "2栋").performClick();
        Activity building = open(in);
        assertEquals("2栋", text(building, R.id.task_building_name));
        assertEquals("已定位", text(building, R.id.task_building_is_location));
        row(building, "101");
    }

    /**
     * A room is added to 1栋 of the surveyed 枫林晚苑 and shown in its detail, then room 128 (101 of
     * 海景花园's 1栋) is edited and reopened.
     */
    @Test
    public void roomsAreAddedEditedAndShown() throws Exception {
        Activity main = loginSurveyor();
        Activity have = openTask(main, "已查勘", "枫林晚苑");
        row(have, "1栋").performClick();
        Activity rooms = open(have);
        // On the rooms screen tv_main_logout opens an empty room form.
        rooms.findViewById(R.id.tv_main_logout).performClick();
        Activity form = open(rooms);
        type(form, R.id.room_start_storey, "4");
        type(form, R.id.room_end_storey, "4");
        type(form, R.id.room_at_unit, "2");
        type(form, R.id.room_at_room_num, "402");
        choose(form, R.id.room_room_orientation, "南北");
        choose(form, R.id.room_type, "四室两厅");
        type(form, R.id.room_area, "120.5");
        type(form, R.id.room_remark, "临街一侧");
        upload(form, "提交成功");
        back(form);
        // The new room appears only after the list is pulled to refresh.
        pull(rooms.findViewById(R.id.refresh_view), true);
        row(rooms, "402");
        // The three rooms 101, 201 and 301 plus 402 make four rows.
        assertLastDividerHidden(rooms, 4);
        // Leaving and reopening the rooms screen checks 402 after a fresh load, not only after the
        // refresh.
        leave(rooms);
        row(have, "1栋").performClick();
        rooms = open(have);
        row(rooms, "402").performClick();
        Activity detail = open(rooms);
        waitShows(detail, "四室两厅");
        assertEquals("南北", text(detail, R.id.room_room_orientation));
        assertEquals("120.5", text(detail, R.id.room_area));
        assertEquals("临街一侧", text(detail, R.id.room_remark));
        // Three Backs close detail, rooms and estate, leaving the Home screen in front for the
        // next task.
        leave(leave(leave(detail)));

        Activity in = openTask(main, "查勘中", "海景花园");
        row(in, "1栋").performClick();
        rooms = open(in);
        row(rooms, "101").performClick();
        form = open(rooms);
        // Waiting for the loaded area 89.5 makes sure the form holds room 128's data before it is
        // edited.
        waitShows(form, "89.5");
        type(form, R.id.room_remark, "朝南");
        choose(form, R.id.room_noise_situation, "嘈杂");
        upload(form, "提交成功");
        assertEquals("嘈杂", record("rooms", "room_id", "128").get("noise_situation").getAsString());
        back(form);
        row(rooms, "101").performClick();
        form = open(rooms);
        waitShows(form, "嘈杂");
        assertEquals("朝南", text(form, R.id.room_remark));
    }

    /**
     * Two pictures are picked for building 131, one is relabelled and the other deleted, and the
     * upload over a mobile network needs an extra confirmation; the uploaded file then shows on
     * the surveyed building's album.
     */
    @Test
    public void buildingPhotosArePickedLabelledAndUploaded() throws Exception {
        // The pictures differ in width, 7 against 9, so the shown bitmap tells which one survived.
        image("DCIM/a.png", 7, 5);
        image("DCIM/b.png", 9, 5);
        // A mobile network makes the upload ask a second, 不是wifi question.
        network(ConnectivityManager.TYPE_MOBILE);
        Activity main = loginSurveyor();
        Activity in = openTask(main, "查勘中", "海景花园");
        row(in, "2栋").findViewById(R.id.task_building_particulars).performClick();
        Activity form = open(in);
        waitShows(form, "2梯4户");
        form.findViewById(R.id.rl_photograph).performClick();
        Activity album = pickAll(open(form));
        // Tile 0 holds the first picked picture and tile 1 the second, which starts out labelled
        // LOGO.
        assertEquals("LOGO", text(tile(album, 1), R.id.photoalbum_text));
        tile(album, 1).findViewById(R.id.photoalbum_ll).performClick();
        pick("户型图");
        // Deleting tile 0 moves the relabelled picture to position 0.
        tile(album, 0).findViewById(R.id.img_delete).performClick();
        assertEquals("户型图", text(tile(album, 0), R.id.photoalbum_text));
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.survey_recycler)).getAdapter().getItemCount());
        tile(album, 0).findViewById(R.id.photoalbum_img).performClick();
        Activity big = open(album);
        // A width of 9 proves the picture left is b.png.
        assertEquals(9, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.bigimg)).getDrawable()).getBitmap().getWidth());
        leave(big);
        album.findViewById(R.id.img_main_add).performClick();
        // The first confirm accepts the upload; the second dialog, checked to mention 不是wifi, is
        // the mobile-network question.
        confirm();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不是wifi"));
        confirm();
        waitForToast("图片上传成功");
        JsonArray images = record("buildings", "build_id", "131").getAsJsonArray("images");
        assertEquals(1, images.size());
        // The uploaded file is named after its label plus the .png extension.
        assertEquals("户型图.png", images.get(0).getAsJsonObject().get("imgName").getAsString());
        back(album);
        waitShows(form, "已拍照(1)张");
        leave(form);
        waitFor(rowShows(in, "2栋", "1张"));

        // Finishing the survey moves 海景花园 to 已查勘, where building 131 shows one photo.
        in.findViewById(R.id.house_finish).performClick();
        confirm();
        waitForToast("查勘完成");
        backHome(in, main);
        Activity have = openTask(main, "已查勘", "海景花园");
        row(have, "2栋").findViewById(R.id.task_building_particulars).performClick();
        Activity info = open(have);
        waitShows(info, "已拍照(1)张");
        info.findViewById(R.id.rl_photograph).performClick();
        Activity photos = open(info);
        assertEquals("户型图", text(photos, R.id.photoalbum_text));
        photos.findViewById(R.id.photoalbum_img).performClick();
        // A 9:5 picture served back proves the file stored on the server is b.png.
        assertServerPicture(open(photos), 9 / 5f);
    }

    /**
     * The surveyed estate 枫林晚苑 shows its counts and position, its building 139 with rooms and
     * photo, and its own photos.
     */
    @Test
    public void surveyedEstateShowsItsBuildingsRoomsAndPhotos() throws Exception {
        // Renaming the server's image before login makes the album's label come from the server's
        // imgName.
        record("buildings", "build_id", "139").getAsJsonArray("images").get(0).getAsJsonObject()
                .addProperty("imgName", "外立面图");
        Activity have = openTask(loginSurveyor(), "已查勘", "枫林晚苑");
        assertEquals("天河区", text(have, R.id.house_region));
        assertEquals("1栋", text(have, R.id.house_number));
        assertEquals("2张", text(have, R.id.house_img_mumber));
        assertEquals("已定位", text(have, R.id.house_is_location));
        View building = row(have, "1栋");
        assertEquals("已定位", text(building, R.id.task_building_is_location));

        building.findViewById(R.id.task_building_particulars).performClick();
        Activity info = open(have);
        waitShows(info, "钢混");
        assertEquals("2梯4户", text(info, R.id.stair_household));
        assertEquals("已拍照(1)张", text(info, R.id.textview2));
        info.findViewById(R.id.rl_photograph).performClick();
        Activity album = open(info);
        assertEquals("外立面图", text(album, R.id.photoalbum_text));
        album.findViewById(R.id.photoalbum_img).performClick();
        // The innermost leave closes the picture screen and the outer one the album; shape 1 is
        // the width over height of the picture the server holds for building 139.
        leave(leave(assertServerPicture(open(album), 1)));
        leave(info);

        row(have, "1栋").performClick();
        Activity rooms = open(have);
        assertEquals("已定位", text(rooms, R.id.task_building_is_location));
        assertEquals("1张", text(rooms, R.id.task_building_img_mumber));
        row(rooms, "301");
        // Rooms 101, 201 and 301 make three rows, and only 301's divider is hidden.
        assertLastDividerHidden(rooms, 3);
        row(rooms, "201").performClick();
        Activity room = open(rooms);
        waitShows(room, "三室两厅");
        assertEquals("2", text(room, R.id.room_start_storey));
        assertEquals("201", text(room, R.id.room_at_room_num));
        leave(leave(room));

        have.findViewById(R.id.item_house).performClick();
        Activity estate = open(have);
        waitShows(estate, "天河区示范路25号");
        assertEquals("商品房", text(estate, R.id.property_form));
        tap(estate, "已拍照(2)张");
        Activity photos = open(estate);
        assertTrue(shows(root(photos), "实景图") && shows(root(photos), "LOGO"));
    }

    /**
     * The search box keeps only rows whose name contains the typed text, keeps their order, and
     * clearing it brings back every loaded row.
     */
    @Test
    public void listFiltersKeepTheLoadedRowsWhoseNameHoldsTheText() throws Exception {
        Activity in = openTask(loginSurveyor(), "查勘中", "海景花园");
        // The list must be loaded before filtering, since the filter works on the rows already
        // loaded.
        row(in, "2栋");
        filter(in, "2", "2栋");
        filter(in, "栋", "1栋", "2栋");
        // No name holds x, so no row is expected.
        filter(in, "x");
        in.findViewById(R.id.iv_clear).performClick();
        assertRows(in, "1栋", "2栋");
        row(in, "1栋").performClick();
        Activity rooms = open(in);
        row(rooms, "301");
        // 01 is in every room number, while 20 is only in 201.
        filter(rooms, "01", "101", "201", "301");
        filter(rooms, "20", "201");
    }

    /**
     * Estate, room and building forms each refuse to upload while a required field is empty, and
     * the toast names the first empty field in the form's own order.
     */
    @Test
    public void formsRefuseUploadUntilEachRequiredFieldIsFilled() throws Exception {
        // Blanking these four fields of estate 125 before login makes the estate form start with
        // all of them empty.
        JsonObject estate = record("estates", "houses_id", "125");
        for (String k : new String[]{"administrative_region", "houses_address", "main_use", "property_form"}) {
            estate.addProperty(k, "");
        }
        Activity in = openTask(loginSurveyor(), "查勘中", "海景花园");
        in.findViewById(R.id.item_house).performClick();
        Activity form = open(in);
        waitShows(form, "海景花园");
        refused(form, "行政区不能为空");
        form.findViewById(R.id.administrative_region).performClick();
        pickRegion();
        refused(form, "楼盘地址不能为空");
        type(form, R.id.houses_address, "西湖区示范路22号");
        refused(form, "主用途不能为空");
        choose(form, R.id.main_use, "住宅");
        refused(form, "产权形式不能为空");
        choose(form, R.id.property_form, "商品房");
        upload(form, "上传成功");
        back(form);

        row(in, "1栋").performClick();
        Activity rooms = open(in);
        rooms.findViewById(R.id.tv_main_logout).performClick();
        form = open(rooms);
        String[] fields = {"起始楼层", "终止楼层", "所在单元", "所在室号"};
        int[] ids = {R.id.room_start_storey, R.id.room_end_storey, R.id.room_at_unit, R.id.room_at_room_num};
        // Each pass checks that the refusal names the next empty field, then fills it with 5, so
        // four passes end with every required room field set.
        for (int i = 0; i < ids.length; i++) {
            refused(form, fields[i] + "不能为空");
            type(form, ids[i], "5");
        }
        upload(form, "提交成功");
        back(form);

        // Back on the estate screen, tv_main_logout opens an empty building form.
        leave(rooms);
        in.findViewById(R.id.tv_main_logout).performClick();
        form = open(in);
        refused(form, "楼栋名称不能为空");
        type(form, R.id.building_name, "5栋");
        refused(form, "总层数不能为空");
        type(form, R.id.building_total_storey, "6");
        refused(form, "楼栋用途不能为空");
        choose(form, R.id.building_purpose, "住宅");
        refused(form, "是否带电梯不能为空");
        choose(form, R.id.is_elevator, "有");
        refused(form, "维护情况不能为空");
        choose(form, R.id.maintain_condition, "良好");
        upload(form, "创建完成");
    }

    /**
     * One picture per album label is picked for estate 133 and labelled in tile order, and each
     * uploaded file is named after its label.
     */
    @Test
    public void photoLabelsNameTheUploadedFiles() throws Exception {
        // One picture per label in PopInfoList.photo_album, each 2 by 5.
        String[] labels = PopInfoList.photo_album;
        for (int i = 0; i < labels.length; i++) {
            image("DCIM/p" + i + ".png", 2, 5);
        }
        // On wifi the upload needs only one confirmation.
        network(ConnectivityManager.TYPE_WIFI);
        Activity in = openTask(loginSurveyor(), "查勘中", "春江花月");
        in.findViewById(R.id.item_house).performClick();
        Activity form = open(in);
        waitShows(form, "春江花月");
        form.findViewById(R.id.is_houses_image).performClick();
        Activity album = pickAll(open(form));
        // Tile 0 is not relabelled, so the check below expects its starting label to be labels[0].
        for (int i = 1; i < labels.length; i++) {
            tile(album, i).findViewById(R.id.photoalbum_ll).performClick();
            pick(labels[i]);
        }
        album.findViewById(R.id.img_main_add).performClick();
        confirm();
        waitForToast("图片上传成功");
        JsonArray images = record("estates", "houses_id", "133").getAsJsonArray("images");
        // Files are uploaded in tile order, so image i must carry label i.
        assertEquals(labels.length, images.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i] + ".png", images.get(i).getAsJsonObject().get("imgName").getAsString());
        }
        back(album);
        // The count text expects photo_album to hold nine labels.
        waitShows(form, "已拍照(9)张");
    }

    /**
     * When loading the second page of rooms fails, the next load-more asks for that page again, so
     * room 411 is still reached.
     */
    @Test
    public void roomsLoadMoreAsksAgainForThePageThatFailed() throws Exception {
        addRooms();
        Activity have = openTask(loginSurveyor(), "已查勘", "枫林晚苑");
        row(have, "1栋").performClick();
        Activity rooms = open(have);
        // Row 407 shows that the first page has loaded.
        row(rooms, "407");
        // With the server stopped, pulling up to load more fails with the network toast.
        server.stop();
        pull(rooms.findViewById(R.id.refresh_view), false);
        waitForToast("当前网络不稳定,加载失败");
        restartServer("surveyor1");
        // The extra rooms are added again to the restarted server's data before the next pull.
        addRooms();
        pull(rooms.findViewById(R.id.refresh_view), false);
        row(rooms, "411");
    }

    /**
     * After the building form fails to load, pressing its photograph row starts no screen.
     */
    @Test
    public void buildingFormThatFailedToLoadOpensNoAlbum() throws Exception {
        Activity in = openTask(loginSurveyor(), "查勘中", "海景花园");
        View building = row(in, "2栋");
        server.stop();
        building.findViewById(R.id.task_building_particulars).performClick();
        Activity form = open(in);
        waitForToast("当前网络不稳定,操作失败");
        // Clearing the queue leaves getNextStartedActivity to report only what the photograph
        // click starts.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.rl_photograph).performClick();
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        restartServer("surveyor1");
    }

    /**
     * The room form shows the load-failed toast both for an empty answer and for an HTML error
     * page.
     */
    @Test
    public void roomFormShowsAFailedLoadForAnErrorPageOrAnEmptyAnswer() throws Exception {
        Activity in = openTask(loginSurveyor(), "查勘中", "海景花园");
        row(in, "1栋").performClick();
        Activity rooms = open(in);
        for (String page : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            row(rooms, "101").performClick();
            // The portal is stopped in finally so a failed wait cannot leave it running for the
            // next pass.
            HttpServer portal = portal(page);
            Activity form;
            try {
                form = open(rooms);
                waitForToast("当前网络不稳定,加载失败");
            } finally {
                portal.stop(0);
            }
            // Resetting toasts keeps the second pass from being satisfied by the first pass's
            // toast.
            ShadowToast.reset();
            restartServer("surveyor1");
            leave(form);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Rooms 401 to 411 of 枫林晚苑's 1栋 on the server: its room list has a second page. */
    private void addRooms() {
        // Ids run 9401 to 9411 and room numbers 401 to 411, all on build_id 139; eleven rooms
        // added to the existing three give the list a second page.
        for (int i = 401; i <= 411; i++) {
            JsonObject room = new JsonObject();
            room.addProperty("room_id", "9" + i);
            room.addProperty("build_id", "139");
            room.addProperty("at_room_num", "" + i);
            server.data().getAsJsonArray("rooms").add(room);
        }
    }

    /** Opens the estate row with this name under a Home tab. */
    private <T extends Activity> T openTask(Activity main, String tab, String name) throws Exception {
        // Taps the tab, waits for the estate's name to show, then taps the name and opens the
        // screen it starts.
        tap(main, tab);
        waitShows(main, name);
        tap(main, name);
        return open(main);
    }

    /** Starts the activity the screen started, as Android would: the screen under it pauses and stops. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) throws Exception {
        // The next intent the screen started names the activity class to build, so open() only
        // works after a click that starts a screen.
        Intent intent = waitForNextIntent(from);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Pause, set up, then stop follows Android's order: the old screen stops only after the
        // new one is visible.
        if (controllers.containsKey(from)) {
            controllers.get(from).pause();
        }
        c.setup();
        if (controllers.containsKey(from)) {
            controllers.get(from).stop();
        }
        // Recorded so back() can return the parent, deliver the result and tear this screen down.
        intents.put(c.get(), intent);
        parents.put(c.get(), from);
        controllers.put(c.get(), c);
        return c.get();
    }

    /** The user presses Back on the screen. */
    private Activity leave(Activity child) throws Exception {
        // Back must finish the screen, since back() asserts that it is finishing.
        child.onBackPressed();
        return back(child);
    }

    /** The finished screen hands its result back and the screen under it comes back to the front. */
    private Activity back(Activity child) throws Exception {
        // Fails at once when the screen did not finish, instead of carrying on with a screen that
        // is still open.
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        Activity parent = parents.get(child);
        // Restart, result, resume follows Android's order, so the parent's result handler runs
        // before it is resumed.
        ActivityController<?> pc = controllers.get(parent);
        if (pc != null) {
            pc.restart();
        }
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        if (pc != null) {
            pc.resume();
        }
        // The child is torn down only after its result was handed over, then posted work is run so
        // the parent's reload can start.
        controllers.get(child).pause().stop().destroy();
        idle();
        return parent;
    }

    /** The picture screen shows a picture of this shape (width / height) that Glide loaded from the server. */
    private Activity assertServerPicture(Activity big, float shape) throws Exception {
        // Glide first shows another drawable; the wait ends once a GlideBitmapDrawable is set.
        final ImageView img = (ImageView) big.findViewById(R.id.bigimg);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return img.getDrawable() instanceof GlideBitmapDrawable;
            }
        });
        Bitmap bitmap = ((GlideBitmapDrawable) img.getDrawable()).getBitmap();
        // The 0.05 tolerance allows for scaling: 9 / 5f is 1.8, so widths over heights from 1.75
        // to 1.85 pass.
        assertEquals(shape, (float) bitmap.getWidth() / bitmap.getHeight(), 0.05f);
        return big;
    }

    /**
     * Sets the active network to a connected one of this type, mobile or wifi, which decides
     * whether the upload asks the extra question.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the album's add tile and ticks every picture the picker lists. */
    private Activity pickAll(Activity album) throws Exception {
        // Before anything is picked, tile 0's image opens the file picker.
        tile(album, 0).findViewById(R.id.photoalbum_img).performClick();
        Activity picker = open(album);
        ListView files = first(root(picker), ListView.class);
        // getChildAt only reaches laid-out rows, so every picture is ticked only while the list
        // fits on the tall screen.
        for (int i = 0; i < files.getCount(); i++) {
            files.performItemClick(files.getChildAt(i), i, i);
        }
        // The confirm button is found by 确定( followed by the number ticked, such as 确定(2 for two
        // pictures.
        tap(picker, "确定(" + files.getCount());
        back(picker);
        return album;
    }

    /**
     * Lays out pending changes first; a tile that is not laid out has no view holder.
     */
    private static View tile(Activity album, int position) {
        idle();
        return ((RecyclerView) album.findViewById(R.id.survey_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The room list shows this many rows and only the last one hides its divider. */
    private static void assertLastDividerHidden(Activity a, int count) {
        // Collects the visibility of each laid-out row's divider; rows without one, like the
        // footer, are skipped.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.particularsin_recycler);
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View line = rv.getChildAt(i).findViewById(R.id.task_room_line);
            if (line != null) {
                seen.add(line.getVisibility());
            }
        }
        // For a count of 3 the expected list is VISIBLE, VISIBLE, GONE.
        List<Integer> want = new ArrayList<>(Collections.nCopies(count, View.VISIBLE));
        want.set(count - 1, View.GONE);
        assertEquals(want, seen);
    }

    /**
     * Typing into the search box refilters the list; with no names the list must show no rows.
     */
    private static void filter(Activity a, String text, String... names) {
        type(a, R.id.et_search, text);
        assertRows(a, names);
    }

    /** The list shows exactly these buildings or rooms, in this order. */
    private static void assertRows(Activity a, String... names) {
        // Runs pending work so the filter's result is laid out before the rows are read.
        idle();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.particularsin_recycler);
        List<String> seen = new ArrayList<>();
        // A hidden list counts as showing no rows, and rows without a name are skipped.
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            if (rowName(rv.getChildAt(i)) != null) {
                seen.add(rowName(rv.getChildAt(i)));
            }
        }
        assertEquals(Arrays.asList(names), seen);
    }

    /** Upload is refused with this message and the form stays. */
    private static void refused(Activity form, String message) {
        // The refusal toast is read right after confirm without waiting, so it must appear before
        // any server call.
        form.findViewById(R.id.img_main_add).performClick();
        confirm();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Presses upload, confirms, and waits for the toast the server's answer brings.
     */
    private void upload(Activity form, String message) throws Exception {
        // Resetting first keeps an older toast with the same text from satisfying the wait.
        ShadowToast.reset();
        form.findViewById(R.id.img_main_add).performClick();
        confirm();
        waitForToast(message);
    }

    /**
     * Opens the field's list popup, picks the item and checks the field now shows it.
     */
    private static void choose(Activity form, int field, String item) {
        form.findViewById(field).performClick();
        pick(item);
        assertEquals(item, text(form, field));
    }

    /**
     * Looks the row up again on every poll, since the list may rebind its views when it reloads.
     */
    private Callable<Boolean> rowShows(final Activity a, final String name, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return shows(row(a, name), text);
            }
        };
    }

    /** Presses the positive button of the dialog that shows last. */
    private static void confirm() {
        // The latest dialog can be the support AlertDialog or the framework one, so both are
        // handled.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work the button posted, such as the validation toast or the request.
        idle();
    }

    /** Picks the item in the list popup that shows last. */
    private static void pick(String item) {
        // Reads the most recently shown popup, which must contain the pop_list ListView.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView().findViewById(R.id.pop_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds a fresh view for each position so items scrolled out of sight are found too.
            View v = lv.getAdapter().getView(i, null, lv);
            if (find(v, item) != null) {
                lv.performItemClick(v, i, i);
                // Picking an item must also close the popup.
                assertFalse(pop.isShowing());
                return;
            }
        }
        // Reaching here means no row of the popup shows the item.
        throw new AssertionError("no item " + item);
    }

    /** Sets the date popup's wheels and confirms. */
    private static void pickDate(int year, int month, int day) {
        // Sets the three wheels of the latest popup directly and confirms with tv_ensure.
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) v.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) v.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) v.findViewById(R.id.day)).setValue(day);
        v.findViewById(R.id.tv_ensure).performClick();
    }

    /** Turns the region picker's county wheel to its last county, confirms, and returns that county. */
    private String pickRegion() throws Exception {
        // The third of the region picker's wheels is the county wheel.
        NumberPicker county = regionWheels()[2];
        county.setValue(county.getMaxValue());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Returns the displayed name at the wheel's max value, the county just chosen.
        return county.getDisplayedValues()[county.getMaxValue()];
    }

    /**
     * Walks the server's areas, city and county lists and returns the areacode of the first county
     * with this title, or null when none has it.
     */
    private String areaCode(String county) {
        for (JsonElement p : server.data().getAsJsonArray("areas")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("county")) {
                    if (k.getAsJsonObject().get("title").getAsString().equals(county)) {
                        return k.getAsJsonObject().get("areacode").getAsString();
                    }
                }
            }
        }
        return null;
    }

    /** Writes a remark on the remark screen opened from this field. */
    private void remark(Activity form, int field, String text) throws Exception {
        // The field opens a remark screen; its text is typed there, saved with tv_main_logout, and
        // must then show in the field.
        form.findViewById(field).performClick();
        Activity remark = open(form);
        type(remark, R.id.remark_et, text);
        remark.findViewById(R.id.tv_main_logout).performClick();
        back(remark);
        assertEquals(text, text(form, field));
    }

    /** The device finds this place (AMap gives no fix here) and the user confirms it. */
    private void locate(Activity location, double latitude, double longitude) throws Exception {
        // Error code 0 marks the reading as good; it is handed to LocationActivity as its location
        // callback would, then confirmed.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        ((LocationActivity) location).onLocationChanged(fix);
        location.findViewById(R.id.bt_location_confirm).performClick();
        back(location);
    }

    /**
     * setText fires the field's text watchers, as the search filter needs.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The building or room name a list row shows (null for the footer). */
    private static String rowName(View row) {
        View name = row.findViewById(R.id.task_building_name);
        name = name != null ? name : row.findViewById(R.id.task_room_number);
        return name == null ? null : ((TextView) name).getText().toString();
    }

    /** Waits for the list row of the building or room with this name and returns it. */
    private View row(final Activity a, final String text) throws Exception {
        // Polls the laid-out rows until one carries this name; if several do, the last one is
        // returned.
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.particularsin_recycler);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < rv.getChildCount(); i++) {
                    if (text.equals(rowName(rv.getChildAt(i)))) {
                        found[0] = rv.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Polls until text is found anywhere in the screen's views.
     */
    private void waitShows(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root(a), text);
            }
        });
    }
}
