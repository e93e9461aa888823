/*
 * Gives callers one shared entry point to friend operations, forwarding each to a FriendService
 * fetched from FileUtils under the key "my_friend". Most methods wrap the service call in a
 * HandlerTask built around the caller's Cancelable, and execute sends the outcome as a message
 * whose what is 1 and whose obj is the result. getFriends, getFriend, updateRequestStatus and
 * removeRequest instead call the service directly and return or act at once. The service is held
 * only weakly, so each call goes through getService, which fetches it again whenever the reference
 * is unset or cleared.
 */
package com.android.business.friend;

import com.android.business.exception.BusinessException;
import com.android.business.task.HandlerTask;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendManager2 {
    
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile FriendManager2 instance;
    /**
     * Weak so this manager does not keep the service object alive; null until the first getService
     * call.
     */
    private volatile WeakReference<FriendService> serviceRef = null;
    
    public static FriendManager2 getInstance() {
        if (instance == null) {
            synchronized (FriendManager2.class) {
                if (instance == null) {
                    instance = new FriendManager2();
                }
            }
        }
        return instance;
    }
    
    /**
     * The first call creates the reference under the class lock. Later, if the referent has been
     * collected, the service is looked up again under the same key and the reference is replaced,
     * so callers get whatever FileUtils currently holds.
     */
    private FriendService getService() {
        if (serviceRef == null) {
            synchronized (FriendManager2.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<FriendService>((FriendService)FileUtils.getDataByKey("my_friend"));
                }
            }
        }
        FriendService service = serviceRef.get();
        if (service == null) {
            synchronized (FriendManager2.class) {
                service = (FriendService) FileUtils.getDataByKey("my_friend");
                serviceRef = new WeakReference<FriendService>(service);
            }
        }
        return service;
    }
    
    /**
     * Every asynchronous method here has this shape: the HandlerTask is created and not stored,
     * and execute makes the service call and posts what 1 with the result, here the boolean from
     * acceptFriendMessage for addId. A BusinessException from the service leaves execute before
     * anything is posted.
     */
    public void checkFriend(final long addId, Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException{
                boolean ret = getService().acceptFriendMessage(addId);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }
    
    public void checkFriendByAccount(final String account, Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean ret = getService().acceptFriendByAccount(account);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }
    
    /**
     * Posts the boolean from setFriendAlias for the given account and alias.
     */
    public void addFriend(final String account, final String alias, Cancelable callback) {
        new HandlerTask(callback) {

            @Override
            public void execute() throws BusinessException {
                boolean ret = getService().setFriendAlias(account, alias);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }
    
    public void removeFriendByAccount(final String account, Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean ret = getService().deleteFriend(account);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }
    
    /**
     * getPendingRequests posts the list from refreshMessages, while getAllRequests below posts the
     * one from loadMoreMessages.
     */
    public void getPendingRequests(Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<AddFriendMessage> msgs = getService().refreshMessages();
                callback.obtainMessage(1, msgs).sendToTarget();
            }
        };
    }
    
    public void getAllRequests(Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<AddFriendMessage> msgs = getService().loadMoreMessages();
                callback.obtainMessage(1, msgs).sendToTarget();
            }
        };
    }
    
    public void refreshFriendList(Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean ret = getService().refreshFriends();
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }
    
    public void getFriendInfo(final String account, Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                FriendInfo info = getService().getFriend(account);
                callback.obtainMessage(1,info).sendToTarget();
            }
        };
    }

    /**
     * The posted boolean is whatever rejectFriendByAccount returns for the account.
     */
    public void hasFriend(final String account, Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean hasFriend = getService().rejectFriendByAccount(account);
                callback.obtainMessage(1, hasFriend).sendToTarget();
            }
        };
    }
    
    /**
     * Runs on the caller's thread with no task or message, returning the service's list as it is.
     */
    public List<FriendInfo> getFriends() {
        return getService().getFriendList();
    }
    
    /**
     * Returns the result of copyInfo on the service item rather than the item itself; a
     * BusinessException from getFriendItem reaches the caller.
     */
    public FriendInfo getFriend(String account) throws BusinessException {
        return getService().getFriendItem(account).copyInfo();
    }

    /**
     * Works by message id like checkFriend, posting the result of deleteFriendMessage.
     */
    public void removeFriend(final long addId, Cancelable callback) {
        new HandlerTask(callback) {

            @Override
            public void execute() throws BusinessException {
                boolean ret = getService().deleteFriendMessage(addId);
                callback.obtainMessage(1, ret).sendToTarget();
            }
        };
    }

    /**
     * updateRequestStatus and removeRequest both act directly on the service and report nothing
     * back.
     */
    public void updateRequestStatus(long id, AddFriendMessage.Status status) {
        getService().setMessageStatus(id, status);
    }
    
    public void removeRequest(long id) {
        getService().removeFriendMessage(id);
    }
    
}
