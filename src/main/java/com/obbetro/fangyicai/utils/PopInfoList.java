package com.obbetro.fangyicai.utils;

/**
 * 各个选择弹窗的选项
 */
public class PopInfoList {

    /** 楼盘类别 */
    public static String[] houese_type = {"住宅", "别墅", "商铺", "写字楼", "商住两用", "其他"};

    /** 楼栋用途 */
    public static String[] lbuilding_purpose = {"住宅", "商业", "办公", "商住", "其他"};
    /** 有无电梯 */
    public static String[] lis_elevator = {"有", "无"};
    /** 维护情况 */
    public static String[] lmaintain_condition = {"良好", "一般", "较差"};
    /** 建筑结构 */
    public static String[] lstructure = {"钢混", "砖混", "钢结构", "砖木", "其他"};
    /** 楼栋周边 */
    public static String[] lbuilding_around = {"临街", "临河", "临公园", "临学校", "临高架", "无特殊"};

    /** 楼盘主用途 */
    public static String[] lhouese_purpose = {"住宅", "商业", "办公", "商住", "工业", "其他"};
    /** 产权形式 */
    public static String[] lhouese_property_form = {"商品房", "经济适用房", "房改房", "安置房", "集资房", "其他"};
    /** 管道气 */
    public static String[] lhouese_tube_quality = {"有", "无"};
    /** 停车情况 */
    public static String[] lhouese_parking_situation = {"地上", "地下", "地上地下均有", "无"};

    /** 房号景观 */
    public static String[] lroom_landscape = {"无景观", "小区景观", "江景", "湖景", "山景", "公园景观"};
    /** 噪音情况 */
    public static String[] lroom_noise_situation = {"安静", "一般", "嘈杂"};
    /** 朝向 */
    public static String[] lroom_orientation = {"东", "南", "西", "北", "东南", "西南", "东北", "西北", "南北"};
    /** 户型 */
    public static String[] lroom_type = {"一室一厅", "两室一厅", "两室两厅", "三室一厅", "三室两厅", "四室两厅", "其他"};
    /** 户型结构 */
    public static String[] lroom_type_structure = {"平层", "跃层", "复式", "错层"};
    /** 房号用途 */
    public static String[] lroom_use = {"住宅", "商业", "办公", "其他"};
    /** 通风采光 */
    public static String[] lroom_ventilation_lighting = {"良好", "一般", "较差"};

    /** 相册图片类别，上传时按名字对应文件名前缀 */
    public static String[] photo_album = {"LOGO", "标准层平面图", "户型图", "实景图", "外立面图", "位置图", "效果图", "总平面图", "其他"};
}
