/*
 * Gives outside code access to DemoDBManager's package-private contact storage, passing the
 * context it was built with. Both calls hit SQLite directly.
 */
package com.lorsarix.alaxiu.im.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * 联系人缓存 (EaseUserUtils.map_contactUser) 的本地存储。请在后台线程调用。
 */
public class UserInfoDao {

    private Context context;

    public UserInfoDao(Context context) {
        this.context = context;
    }

    /**
     * 保存用户信息列表
     */
    public void saveUserInfoList(List<EaseUser> userList) {
        // Null or empty input returns without opening the database.
        if (userList == null || userList.size() == 0) {
            return;
        }
        DemoDBManager.getInstance().saveContactList(context, userList);
    }

    /**
     * 读取保存的用户信息，key 为环信ID
     */
    public Map<String, EaseUser> getUserInfoMap() {
        return DemoDBManager.getInstance().getContactList(context);
    }
}
