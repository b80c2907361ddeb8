package com.zt.ztmaintenance.Utils;

/**
 * MQTT 主题前缀。selfTopicHeader + 手机号 = 本人主题（AppConfig.applyPermissionTopic 按角色设置）；
 * deviceTopicHeader + lower_code = 电梯设备主题。
 */
public class MqttMsgParser {
    public static String selfTopicHeader = "zhongti/weibao/";
    public static String deviceTopicHeader = "SiteWhere/demotenant/input/";
}
