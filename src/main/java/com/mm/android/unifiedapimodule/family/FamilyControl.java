/*
 * Family contract: adding, updating and deleting members, fetching the family info, listing,
 * deleting or clearing records, checking a channel's timeline state and reading the push-centre
 * message. It extends no interface.
 */
package com.mm.android.unifiedapimodule.family;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface FamilyControl {

    void deleteFamilyMember(long id, Handler handler);

    /**
     * This one answers synchronously and reports failure by throwing BusinessException, whereas
     * the other members answer through a Handler.
     */
    UniPushCenterMessageInfo getPushCenterMessage() throws BusinessException;

    void clearRecords(Handler handler);

    void deleteRecords(List<RecordInfo> recordInfos, Handler handler);

    void updateFamilyMember(FamilyMember.MembersBean entity, Handler handler);

    void queryTimeLineState(String deviceId, String channelId, Handler handler);

    void getRecordList(String eventType, long anchorId, Handler handler);

    void addFamilyMember(FamilyMemberRequest uniReqFamilyMember, Handler handler);

    void requestFamilyInfo(Handler handler);
}
