/*
 * Implements the record and family-member operations by calling the SaaS provider. Each method
 * that takes a Handler puts its blocking call inside a HandlerRunnable's doWork. When the handler
 * is not null, it sends message code 1 with the result in obj, which the presenter's callbacks
 * read. getPushCenterMessage is the only synchronous method and returns its result directly. Every
 * SaaS call here is given the same timeout value, 15000.
 */
package com.velvara.timeline.provider;

import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.family.FamilyControl;

import java.util.List;

/**
 * Record operations come in through FamilyControl entry points. getRecordList loads a record
 * page, deleteRecords deletes records, and clearRecords clears all records. The other
 * methods handle family members.
 */
@Route(path = "/TimeLineModule/provider/TimeLineProvider")
public class TimelineProvider extends BaseProvider implements FamilyControl {

    @Override
    public void getRecordList(final String eventType, final long anchorId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The page size is sent as the string "20". The presenter compares the returned
                // count against its own page size of 20 to decide whether more records follow. The
                // anchor id is passed through unchanged.
                List<RecordInfo> eventList = ProviderFactory.getSaasProvider().getRecordList(eventType,anchorId, String.valueOf(20), 15000);
                // With a null handler the request still runs, but its result is dropped.
                if (handler != null) {
                    // The list may be null or empty, and the presenter treats both as the end of
                    // paging.
                    handler.obtainMessage(1, eventList).sendToTarget();
                }
            }
        };
    }

    @Override
    public UniPushCenterMessageInfo getPushCenterMessage() throws BusinessException {
        final UniPushCenterMessageInfo msg = new UniPushCenterMessageInfo();
        msg.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
        // Asks for a single record with anchor -1, the same anchor the presenter uses for a first
        // page.
        List<RecordInfo> eventList = ProviderFactory.getSaasProvider().getRecordList(RecordInfo.RecordEventType.CloudHeaderRecord.getDescription(),-1L, String.valueOf(1), 15000);
        // If no record comes back, the message keeps only its CloudAlbum type, and no id or time
        // is set.
        if (eventList != null && eventList.size() > 0) {
            final RecordInfo info = eventList.get(0);
            msg.setId(info.getId());
            msg.setTime(info.getStartTime());
        }
        return msg;
    }

    @Override
    public void deleteRecords(final List record, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The boolean goes in obj, which matches the presenter's cast of msg.obj to
                // boolean for code 1.
                final boolean yes = ProviderFactory.getSaasProvider().deleteRecords(record, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, yes).sendToTarget();
                }
            }
        };

    }

    @Override
    public void clearRecords(final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Clears every record in one call, and the result is sent the same way as for
                // deleteRecords.
                final boolean yes = ProviderFactory.getSaasProvider().clearRecords(15000);
                if (handler != null) {
                    handler.obtainMessage(1, yes).sendToTarget();
                }
            }
        };

    }

    @Override
    public void queryTimeLineState(final String deviceId, final String channelId,final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // obj carries the boolean state result for the given device and channel.
                boolean success = ProviderFactory.getSaasProvider().queryTimeLineState(deviceId,channelId, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };

    }

    @Override
    public void addFamilyMember(final FamilyMemberRequest request, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // obj carries the returned member object, not a boolean.
                FamilyMember.MembersBean success = ProviderFactory.getSaasProvider().addFamilyMember(request, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
    }

    @Override
    public void deleteFamilyMember(final long id, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = ProviderFactory.getSaasProvider().deleteFamilyMember(id, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
    }

    @Override
    public void requestFamilyInfo(final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // obj carries the FamilyMember returned by the SaaS call.
                FamilyMember f = ProviderFactory.getSaasProvider().requestFamilyInfo(15000);
                if (handler != null) {
                    handler.obtainMessage(1, f).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateFamilyMember(final FamilyMember.MembersBean member, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = ProviderFactory.getSaasProvider().updateFamilyMember(member, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
    }
}
