/*
 * Wraps one FriendInfo with a private lock that guards its reads and writes, and holds a business
 * service for server calls. Local reads return copies or single values. The two server-backed
 * operations return the service's boolean result, and only updateAlias changes local data, and
 * then only when that result is true.
 */
package com.android.business.friend;

import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

/**
 * <p>功能描述：好友对象类<br></p>
 */
public class FriendItem {
    protected volatile FriendInfo info = null;// 配置信息实体类
    private final Object lock = new Object();// 线程同步
    protected BusinessService provider = BusinessServiceHolder.getInstance();// 业务ＡＰＩ对象

    /**
     *  默认构造函数<br>
     */
    public FriendItem(FriendInfo info) {
        this.info = info;
        this.provider = BusinessServiceHolder.getInstance();
    }

    /**
     * <p>功能描述：  复制好友信息<br>
     * @return 好友信息
     */
    public FriendInfo copyInfo() {
        synchronized (lock) {
            // Returns a shallow clone, so callers can read its fields without holding the lock;
            // the clone still shares the extended attribute table.
            return (FriendInfo) info.clone();
        }
    }

    /**
     * <p>功能描述：  设置好友别名<br>
     *
     * @param name：好友名称
     */
    public void setAlias(String name) {
        synchronized (lock) {
            info.setAlias(name);
        }
    }

    /**
     * <p>功能描述：  获取用户ID<br>
     * @return 用户ID
     */
    public String getUserId() {
        synchronized (lock) {
            return info.getUserId();
        }
    }

    /**
     *  更新好友信息<br>
     *
     * @param info 好友信息
     */
    public void updateFrom(FriendInfo info) {
        synchronized (lock) {
            // Field values are copied into the existing info object rather than replacing it.
            this.info.copyFrom(info);
        }
    }

    /**
     * 删除好友，该操作是业务方面的删除，而不是本地删除。
     * 
     * @throws BusinessException
     */
    public boolean deleteFriend() throws BusinessException {
        String account = getUserId();
        // Returns the service's answer for this user id; no local data changes.
        return provider.isDeviceRegistered(account);
    }

    /**
     * 修改好友别名，该操作修改的是服务器好友别名
     * 
     * @param alias：新的别名。
     * @throws BusinessException
     */
    public boolean updateAlias(String alias) throws BusinessException {
        String userId = getUserId();
        boolean flag = provider.verifyPassword(userId, alias);
        // The local alias is set only when the service call returns true.
        if (flag) {
            setAlias(alias);
        }
        return flag;
    }
}
