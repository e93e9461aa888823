/*
 * Caches FriendItem objects for the whole process, keyed by user name, and makes every access to
 * the map under one private lock. addOrUpdate keeps one item per name, so code that holds an item
 * sees later updates. stop and clearCache both empty the map, and start does nothing.
 */
package com.android.business.friend;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;

import java.util.HashMap;
import java.util.Map;

/**
 *   好友详情缓存对象列表
 */
public class FriendCache extends BusinessModule {
    /**
     * Created by the first getInstance call; any component passed on later calls is ignored.
     */
    private static volatile FriendCache instance = null; // 单例
    private volatile Map<String, FriendItem> items = new HashMap<String, FriendItem>(); // 好友详情列表
    private final Object lock = new Object(); // 同步锁

    /**
     *  默认构造函数<br>
     */
    private FriendCache(BusinessComponent component) {
        super(component);
    }

    /**
     * 获取单例
     * @param component：组件对象
     * @return 好友缓存实例
     */
    public static FriendCache getInstance(BusinessComponent component) {
        if (instance == null) {
            synchronized (FriendCache.class) {
                if (instance == null) {
                    instance = new FriendCache(component);
                }
            }
        }
        return instance;
    }

    /**
     * 启动对象
     * @return：true
     */
    @Override
    public boolean start() {
        return true;
    }

    /**
     * 停止，清除列表
     * @return：true
     */
    @Override
    public boolean stop() {
        synchronized (lock) {
            items.clear();
            return true;
        }
    }

    /**
     * 新增或者更新列表
     * @param info：好友信息
     * @return 好友详情缓存对象
     */
    public FriendItem addOrUpdate(FriendInfo info) {
        FriendItem item = null;
        synchronized (lock) {
            if (items.containsKey(info.getUserName())) {
                item = items.get(info.getUserName());
                // The existing FriendItem is updated in place, so references handed out earlier
                // stay current.
                item.updateFrom(info);
            } else {
                item = new FriendItem(info);
                items.put(info.getUserName(), item);
            }
            return item;
        }
    }

    /**
     * 移除好友详情缓存对象
     * @param account 好友账户
     * @return 被移除的对象，不存在时为null
     */
    public FriendItem remove(String account) {
        FriendItem item = null;
        synchronized (lock) {
            if (items.containsKey(account)) {
                item = items.get(account);
                // Returns the removed item, or null when the account was not cached.
                items.remove(account);
            }
            return item;
        }
    }

    /**
     * 获取好友详情缓存对象
     * @param account 好友账户
     * @return 好友详情缓存对象
     */
    public FriendItem get(String account) {
        FriendItem item = null;
        synchronized (lock) {
            // An unknown account gives null rather than an exception, so callers must check the
            // result.
            if (items.containsKey(account)) {
                item = items.get(account);
            }
            return item;
        }
    }

    /**
     * 清除列表
     */
    public void clearCache() {
        synchronized (lock) {
            items.clear();
        }
    }
}
