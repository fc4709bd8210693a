/*
 * Defines the string names of ad lifecycle events, with one group per stage from load request
 * through load result, show request, show start, impression, click and close, plus a few
 * format-specific extras. Each group lists reward, banner, interstitial and native variants where
 * they exist. Every value is the constant's own name with the prefix eyu_ad_, so new constants
 * should keep that pattern. The values are plain strings and can be passed as the event argument
 * of EventHelper.LogAdEvent.
 */
package com.lansaren.eyu_library.event;

public class AdEventConstants {

    //广告请求事件
    public static final String reward_ad_load_require = "eyu_ad_reward_ad_load_require";
    /**
     * The order of formats differs between groups (the success group lists inter before native);
     * constants are referenced by name, so the order has no effect.
     */
    public static final String banner_ad_load_require = "eyu_ad_banner_ad_load_require";
    public static final String native_ad_load_require = "eyu_ad_native_ad_load_require";
    public static final String inter_ad_load_require = "eyu_ad_inter_ad_load_require";

    //广告返回成功
    public static final String reward_ad_load_success = "eyu_ad_reward_ad_load_success";
    public static final String banner_ad_load_success = "eyu_ad_banner_ad_load_success";
    public static final String inter_ad_load_success = "eyu_ad_inter_ad_load_success";
    public static final String native_ad_load_success = "eyu_ad_native_ad_load_success";

    //广告返回失败
    public static final String reward_ad_load_failed = "eyu_ad_reward_ad_load_failed";
    public static final String banner_ad_load_failed = "eyu_ad_banner_ad_load_failed";
    public static final String inter_ad_load_failed = "eyu_ad_inter_ad_load_failed";
    public static final String native_ad_load_failed = "eyu_ad_native_ad_load_failed";

    //广告展示请求
    public static final String reward_ad_show_require = "eyu_ad_reward_ad_show_require";
    public static final String banner_ad_show_require = "eyu_ad_banner_ad_show_require";
    public static final String inter_ad_show_require= "eyu_ad_inter_ad_show_require";
    public static final String native_ad_show_require = "eyu_ad_native_ad_show_require";

    //广告展示开始
    public static final String reward_ad_show_start = "eyu_ad_reward_ad_show_start";
    public static final String banner_ad_show_start = "eyu_ad_banner_ad_show_start";
    public static final String inter_ad_show_start= "eyu_ad_inter_ad_show_start";
    public static final String native_ad_show_start = "eyu_ad_native_ad_show_start";

    //广告渲染成功
    public static final String banner_ad_render_success = "eyu_ad_banner_ad_render_success";

    //广告渲染失败
    public static final String banner_ad_render_failed = "eyu_ad_banner_ad_render_failed";

    //广告展示
    public static final String reward_ad_impression = "eyu_ad_reward_ad_impression";
    public static final String banner_ad_impression = "eyu_ad_banner_ad_impression";
    public static final String inter_ad_impression = "eyu_ad_inter_ad_impression";
    public static final String native_ad_impression = "eyu_ad_native_ad_impression";

    //广告点击
    public static final String reward_ad_click = "eyu_ad_reward_ad_click";
    public static final String banner_ad_click = "eyu_ad_banner_ad_click";
    public static final String inter_ad_click = "eyu_ad_inter_ad_click";
    public static final String native_ad_click = "eyu_ad_native_ad_click";
    //广告关闭
    public static final String reward_ad_close = "eyu_ad_reward_ad_close";
    /**
     * Close is defined for all four formats, while skip, dislike, reward and second load failure
     * below each exist for only one format.
     */
    public static final String banner_ad_close = "eyu_ad_banner_ad_close";
    public static final String inter_ad_close = "eyu_ad_inter_ad_close";
    public static final String native_ad_close = "eyu_ad_native_ad_close";
    //广告跳过（插屏广告）
    public static final String inter_ad_skip = "eyu_ad_inter_ad_skip";
    //广告点击不相关（banner广告）
    public static final String banner_ad_dislike = "eyu_ad_banner_ad_dislike";
    //广告奖励
    public static final String reward_ad_reward = "eyu_ad_reward_ad_reward";
    //广告二次加载失败
    public static final String reward_ad_second_load_failed = "eyu_ad_reward_ad_second_load_failed";

}
