/*
 * Reads and writes the stored user's data in preferences: email and password, the user info JSON
 * through Gson, a daily point total and fame data through fastjson. getUserInfo never returns
 * null; a missing or empty value gives a fresh UserInfo, so callers test getUser() to see if
 * anyone is logged in. Points are kept per day. Fame data is handed out only when it belongs to
 * the stored user.
 */
package co.drasafen.util;

import android.text.TextUtils;

import co.drasafen.bean.FameBean;
import co.drasafen.bean.UserInfo;
import co.drasafen.vo.PointVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;
import com.google.gson.Gson;

/**
 *  本地保持的用户信息
 */
public class UserPrefs {
    public static String EMAIL_KEY = "email";
    public static String PASSWORD_KEY = "password";
    public static String TOKEN_KEY = "akka_token";
    public static String POINT_KEY = "user_point";
    public static String FAME_KEY = "user_fame";
    public static String FAME_TIME_KEY = "user_fame_time";

    public static void saveEmail(String email) {
        PrefsUtil.putString2(EMAIL_KEY, email);
    }

    public static String getEmail(String defaultValue) {
        return PrefsUtil.getString(EMAIL_KEY, defaultValue);
    }

    public static void savePassword(String password) {
        PrefsUtil.putString2(PASSWORD_KEY, password);
    }

    /**
     * Get the token of the stored user info
     */
    public static String getToken2() {
        // With no stored user info the token comes from a fresh UserInfo.
        UserInfo userInfo = getUserInfo() == null ? new UserInfo() : getUserInfo();
        return userInfo.getToken();
    }

    public static String getPassword(String defaultValue) {
        return PrefsUtil.getString(PASSWORD_KEY, defaultValue);
    }

    public static UserInfo getUserInfo() {
        String userInfo = PrefsUtil.getString("AKKA_USER_INFO", null);
        UserInfo ui = !TextUtils.isEmpty(userInfo) ?
                new Gson().fromJson(userInfo, UserInfo.class) : new UserInfo();
        return ui;
    }

    public static void clearUserInfo() {
        // Stores an empty string, which getUserInfo treats the same as a missing value.
        PrefsUtil.putString2("AKKA_USER_INFO", "");
    }

    public static void saveUserInfo(UserInfo user) {
        PrefsUtil.putString2("AKKA_USER_INFO", new Gson().toJson(user).toString());
    }

    /**
     * False when no user is stored, when the id differs or when reading fails.
     */
    public static boolean isCurrentUser(int userId) {
        boolean isCurrentUser = false;
        try {
            UserInfo userInfo = getUserInfo();
            if (userInfo.getUser() != null && userInfo.getUser().getUserId() == userId) {
                isCurrentUser = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCurrentUser;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Point 相关设置

    public static void savePoint(PointVo pointVo) {
        PrefsUtil.putString2(POINT_KEY, JSONObject.toJSONString(pointVo));
    }

    public static PointVo getPoint() {
        String pointVoJSON = PrefsUtil.getString(POINT_KEY, "");
        // Null when nothing is stored; updatePoints then starts a new record.
        return TextUtils.isEmpty(pointVoJSON) ? null : JSONObject.parseObject(pointVoJSON, PointVo.class);
    }

    // 按行为类型增加积分
    public static void addPointsForAction(int action) {
        int addPoint = 0;
        // Actions 1 and 2 give 1, 4 gives 10, 3, 5 and 6 give 100 and 7 takes 1000; any other
        // action adds 0 but still runs updatePoints, which resets a record from an earlier day to
        // 0.
        switch (action) {
            case 1:
                addPoint = 1;
                break;
            case 2:
                addPoint = 1;
                break;
            case 3:
                addPoint = 100;
                break;
            case 4:
                addPoint = 10;
                break;
            case 5:
                addPoint = 100;
                break;
            case 6:
                addPoint = 100;
                break;
            case 7:
                addPoint = -1000;
                break;
        }
        updatePoints(addPoint);
    }

    public static void updatePoints(int addPoint) {
        // Dates compare as yyyy-MM-dd strings, so a new day restarts the total; e.g. 50 stored
        // from an earlier day plus 10 saves 10, while 50 from today plus 10 saves 60.
        String today = DateUtil.formatNow("yyyy-MM-dd");
        PointVo pointVo = getPoint();
        try {
            if (pointVo == null) {
                pointVo = new PointVo();
                pointVo.setTime(today);
                pointVo.setPoint(addPoint);
            } else if (today.equals(pointVo.getTime())) {
                pointVo.setPoint(pointVo.getPoint() + addPoint);
            } else {
                pointVo.setTime(today);
                pointVo.setPoint(addPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DLog.e("Ret", "===>>>" + pointVo.getPoint());
        savePoint(pointVo);
    }

    //////////////////////////////////////////////////////////////////////////////////////

    public static void saveFameTime() {
        // Stores only the date, in the same yyyy-MM-dd form as the points record.
        PrefsUtil.putString2(FAME_TIME_KEY, DateUtil.formatNow("yyyy-MM-dd"));
    }

    public static String getFameTime() {
        return PrefsUtil.getString(FAME_TIME_KEY, "");
    }

    public static void saveFame(FameBean fameBean) {
        PrefsUtil.putString2(FAME_KEY, JSONObject.toJSONString(fameBean));
    }

    public static FameBean getFame() {
        String pointVoJSON = PrefsUtil.getString(FAME_KEY, "");
        FameBean fameBean = TextUtils.isEmpty(pointVoJSON) ? new FameBean() : JSONObject.parseObject(pointVoJSON, FameBean.class);
        // Stored fame for another user, or any stored fame while no user is logged in, is replaced
        // by an empty FameBean.
        if (!TextUtils.isEmpty(pointVoJSON) && (UserPrefs.getUserInfo().getUser() == null
                || fameBean.getUserId() != UserPrefs.getUserInfo().getUser().getUserId())) {
            fameBean = new FameBean();
        }
        return fameBean;
    }

}
