/*
 * Keeps the app's login, server and timing settings as a typed key-value store in one private
 * SharedPreferences file. Each public setter passes its value to put, which picks the editor
 * method from the value's runtime type. Each getter calls get with a typed default whose runtime
 * type picks the matching reader, so a key must be written and read with the same type. Every
 * write ends in SharedPreferencesCompat.apply, which calls Editor.apply found by reflection and
 * otherwise falls back to commit. put and get reach the file through MyApplication.getInstance(),
 * while remove, clear, contains, getAll and removeValueExcludeSome open it through the caller's
 * Context.
 */
package com.zt.ztmaintenance.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zt.ztmaintenance.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferenced工具类
 */
public class SharePreUtils {

    /**
     * Every helper opens this one file name in MODE_PRIVATE, so all keys below share one
     * namespace; a new name would leave values saved under the old one unread.
     */
    public static final String FILE_NAME = "zt_maintenance";
    /**
     * These strings are the names under which values are saved, so changing one makes values
     * already stored under the old string invisible to the getters.
     */
    public static final String IS_FIRST_USE = "isFirstUse";
    public static final String USER_ID = "userId";
    public static final String ROLE_ID = "roleId";
    public static final String USERNAME = "username";
    public static final String USER_HEADER = "userHeader";
    public static final String USER_PHONE = "userPhone";
    public static final String SIP_SERVER = "sipServer";
    public static final String SIP_SERVER_PORT = "sipServerPort";
    public static final String MQTT_SERVER = "MQTTServer";
    public static final String MQTT_SERVER_PORT = "MQTTServerPort";
    public static final String SIP_ACCOUNT = "sipAccount";
    public static final String SIP_PASSWORD = "sipPassword";
    public static final String CURRENT_LAT_LNG = "currentLatLng";
    public static final String USER_INFO = "userinfo";
    public static final String SIGNATURE_URL = "signatureUrl";
    public static final String TEAM_ID = "teamId";
    public static final String PERMISSION_ID = "permissionId";
    public static final String IM_USER_ID = "IMUserId";
    public static final String IM_TOKEN = "IMToken";

    /**
     * The three time keys hold the value as a String, set and read only through their String
     * setters and getters.
     */
    public static final String RESCUE_TIME = "RescueOverTime";
    public static final String REPAIR_TIME = "RepairOverTime";
    public static final String MAINT_TIME = "MaintOverTime";
    public static final String IS_SHOW_AUTHOR_TIP = "is_show_author_tip";
    public static final String TOKEN = "token";

    /**
     * The private constructor keeps the class to static use only.
     */
    private SharePreUtils() {
    }

    /**
     * 存储
     */
    private static void put(String key, Object object) {

        // Going through the application instance lets setters run without a Context, but
        // MyApplication.getInstance() must already return an instance when the first setter or
        // getter runs.
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Types not matched here, such as Double, fall to the last branch and are saved as text:
        // 1.5 is stored as the String "1.5" and must be read back with a String default. A null
        // value matches no branch and throws NullPointerException at toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // All writes funnel through the compat helper, so switching between apply and commit
        // happens in one place.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 读取
     */
    private static Object get(String key, Object defaultObject) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default picks the reader: getIsFirstUse passes Boolean true, so getBoolean runs and
        // returns true when the key is absent. Reading a key with a type other than the stored one
        // makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached only for a null default or a type with no branch; every getter in this class
        // passes a String or a Boolean, so none of them reaches this line.
        return null;
    }

    /**
     * 存储集合
     */
    private static void putSet(Context context, String key, Set<String> set) {
        // A null context falls back to the application, unlike remove, clear, contains and getAll,
        // which call the given context directly and throw on null.
        Context con = context == null ? MyApplication.getInstance() : context;
        SharedPreferences sp = con.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putStringSet(key, set);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 读取集合
     */
    private static Set<String> getSet(Context context, String key, Set<String> defaultSet) {
        Context con = context == null ? MyApplication.getInstance() : context;
        SharedPreferences sp = con.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // When the key is absent, defaultSet itself is returned.
        return sp.getStringSet(key, defaultSet);
    }

    /**
     * 移除某个SP存储
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除一部分，exclude是保存的Key
     */
    public static void removeValueExcludeSome(Context context, List<String> exclude) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every key that is not in exclude is removed. For example, exclude [token] on a file
        // holding token, userId and roleId leaves only token.
        Collection<String> allKey = getAll(context).keySet();
        Iterator it = allKey.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (!exclude.contains(key)) {
                editor.remove(key);
                SharedPreferencesCompat.apply(editor);
            }
        }
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This also drops IS_FIRST_USE, so getIsFirstUse returns true again afterwards.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询是否存在某个key
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 获取所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 设置token
     */
    public static void setToken(String token) {
        put(TOKEN, token);
    }


    /**
     * 获取token
     */
    public static String getToken() {
        // String getters default to "", so a key never set reads as an empty string rather than
        // null.
        return (String) get(TOKEN, "");
    }


    /**
     * 设置是否是第一次使用
     */
    public static void setIsFirstUse(boolean isFirst) {
        put(IS_FIRST_USE, isFirst);
    }

    /**
     * 获取是否是第一次使用
     */
    public static boolean getIsFirstUse() {
        // The Object result is unboxed to boolean; with the default true, a key never written
        // reads as true.
        return (boolean) get(IS_FIRST_USE, true);
    }


    /**
     * 设置UserId
     */
    public static void setUserId(String userId) {
        put(USER_ID, userId);
    }

    /**
     * 获取UserId
     */
    public static String getUserId() {
        return (String) get(USER_ID, "");
    }

    /**
     * 设置RoleId
     */
    public static void setRoleId(String roleId) {
        put(ROLE_ID, roleId);
    }

    /**
     * 获取RoleId
     */
    public static String getRoleId() {
        return (String) get(ROLE_ID, "");
    }

    /**
     * 设置username
     */
    public static void setUsername(String username) {
        put(USERNAME, username);
    }

    /**
     * 获取username
     */
    public static String getUsername() {
        return (String) get(USERNAME, "");
    }


    /**
     * 设置userHeader
     */
    public static void setUserHeader(String header) {
        put(USER_HEADER, header);
    }

    /**
     * 获取userHeader
     */
    public static String getUserHeader() {
        return (String) get(USER_HEADER, "");
    }

    /**
     * 设置userPhone
     */
    public static void setUserPhone(String userPhone) {
        put(USER_PHONE, userPhone);
    }

    /**
     * 获取userPhone
     */
    public static String getUserPhone() {
        return (String) get(USER_PHONE, "");
    }

    /**
     * 设置userPass
     */
    public static void setUserPass(String userPass) {
        // This key is a literal and not one of the constants above, so any code that works from
        // the constant list does not see it.
        put("userPass", userPass);
    }

    /**
     * 获取userPass
     */
    public static String getUserPass() {
        return (String) get("userPass", "");
    }

    /**
     * 设置SipServer
     */
    public static void setSipServer(String userName) {
        put(SIP_SERVER, userName);
    }

    /**
     * 获取SipServer
     */
    public static String getSipServer() {
        return (String) get(SIP_SERVER, "");
    }

    /**
     * 设置SipServerPort
     */
    public static void setSipServerPort(String userName) {
        put(SIP_SERVER_PORT, userName);
    }

    /**
     * 获取SipServerPort
     */
    public static String getSipServerPort() {
        return (String) get(SIP_SERVER_PORT, "");
    }


    /**
     * 设置MQTTServer
     */
    public static void setMQTTServer(String userName) {
        put(MQTT_SERVER, userName);
    }

    /**
     * 获取MQTTServer
     */
    public static String getMQTTServer() {
        return (String) get(MQTT_SERVER, "");
    }


    /**
     * 设置MQTTServerPort
     */
    public static void setMQTTServerPort(String userName) {
        put(MQTT_SERVER_PORT, userName);
    }

    /**
     * 获取MQTTServerPort
     */
    public static String getMQTTServerPort() {
        return (String) get(MQTT_SERVER_PORT, "");
    }

    /**
     * 设置SipAccount
     */
    public static void setSipAccount(String sipAccount) {
        put(SIP_ACCOUNT, sipAccount);
    }

    /**
     * 获取SipAccount
     */
    public static String getSipAccount() {
        return (String) get(SIP_ACCOUNT, "");
    }

    /**
     * 设置SipPassword
     */
    public static void setSipPassword(String sipPassword) {
        put(SIP_PASSWORD, sipPassword);
    }

    /**
     * 获取SipPassword
     */
    public static String getSipPassword() {
        return (String) get(SIP_PASSWORD, "");
    }

    /**
     * 当前经纬度
     */
    public static void setCurrentLatLng(String value) {
        put(CURRENT_LAT_LNG, value);
    }

    /**
     * 获取
     */
    public static String getCurrentLatLng() {
        return (String) get(CURRENT_LAT_LNG, "");
    }


    /**
     * 设置UserInfoBean
     */
    public static void setUserInfoBean(String userInfo) {
        put(USER_INFO, userInfo);
    }

    /**
     * 获取UserInfoBean
     */
    public static String getUserInfoBean() {
        return (String) get(USER_INFO, "");
    }

    /**
     * 保存签名URL
     */
    public static void setUserSignatureUrl(String value) {
        put(SIGNATURE_URL, value);
    }


    public static String getUserSignatureUrl() {
        return (String) get(SIGNATURE_URL, "");
    }

    /**
     * 设置团队ID
     */
    public static void setTeamId(String teamId) {
        put(TEAM_ID, teamId);
    }


    /**
     * 获取团队id
     */
    public static String getTeamId() {
        return (String) get(TEAM_ID, "");
    }

    /**
     * 设置权限ID
     */
    public static void setPermissionId(String permissionId) {
        put(PERMISSION_ID, permissionId);
    }


    /**
     * 获取权限id
     */
    public static String getPermissionId() {
        return (String) get(PERMISSION_ID, "");
    }

    /**
     * 设置即时通讯id
     *
     * @param userId 设置用户id，即自己
     */
    public static void setIMUserId(String userId) {
        put(IM_USER_ID, userId);
    }


    /**
     * 获取即时通讯id
     */
    public static String getIMUserId() {
        return (String) get(IM_USER_ID, "");
    }


    /**
     * 设置即时通讯token
     *
     * @param token value值
     */
    public static void setIMToken(String token) {
        put(IM_TOKEN, token);
    }


    /**
     * 获取即时通讯token
     */
    public static String getIMToken() {
        return (String) get(IM_TOKEN, "");
    }


    /**
     * 设置急修规定时间
     */
    public static void setRescueOverTime(String time) {
        put(RESCUE_TIME, time);
    }


    /**
     * 获取急修规定时间
     */
    public static String getRescueOverTime() {
        return (String) get(RESCUE_TIME, "");
    }


    /**
     * 设置维修规定时间
     */
    public static void setRepairOverTime(String time) {
        put(REPAIR_TIME, time);
    }


    /**
     * 获取维修规定时间
     */
    public static String getRepairOverTime() {
        return (String) get(REPAIR_TIME, "");
    }


    /**
     * 设置保养规定时间
     */
    public static void setMaintOverTime(String time) {
        put(MAINT_TIME, time);
    }


    /**
     * 获取保养规定时间
     */
    public static String getMaintOverTime() {
        return (String) get(MAINT_TIME, "");
    }

    /**
     * 设置是否显示授权提示
     */
    public static void setIsShowAuthorTip(boolean isShow) {
        put(IS_SHOW_AUTHOR_TIP, isShow);
    }


    /**
     * 获取是否显示授权提示，默认不显示
     */
    public static boolean isShowAuthorTip() {
        // The default is false, so the tip stays hidden until setIsShowAuthorTip(true) has been
        // stored.
        return (boolean) get(IS_SHOW_AUTHOR_TIP, false);
    }

    /**
     * 设置SWToken
     */
    public static void setSWToken(String token) {
        // "swtoken" is a key separate from TOKEN, so setToken and setSWToken never overwrite each
        // other.
        put("swtoken", token);
    }

    /**
     * 获取SWToken
     */
    public static String getSWToken() {
        return (String) get("swtoken", "");
    }


    /**
     * 利用反射调用类里面的apply()方法，如果找不到就使用commit()方法
     */
    @SuppressWarnings("unused")
    private static class SharedPreferencesCompat {
        /**
         * 声明使用反射调用apply方法
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply()方法
         */
        private static Method findApplyMethod() {
            // getMethod looks up a public no-argument apply on the Editor interface; when it is
            // not found the result is null, and apply() below then always uses commit.
            try {
                @SuppressWarnings("rawtypes")
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到了apply()方法，就会使用apply
         * 如果没找到，则使用commit()方法
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // sApplyMethod is resolved once when the nested class loads, so the lookup does
                // not repeat on every write.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
            // Reached when no apply method was found or invoking it failed. commit writes
            // synchronously, and its boolean result is not checked.
            editor.commit();
        }
    }
}
