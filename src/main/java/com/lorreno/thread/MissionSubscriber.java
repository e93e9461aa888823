/*
 * Subscriber that RxMissionScheduler attaches to each mission. onNext casts each item to Mission
 * and hands it to handleMission, which does nothing here, as do the completion and error
 * callbacks.
 */
package com.lorreno.thread;

import com.lorreno.thread.mission.Mission;

import rx.Subscriber;

public class MissionSubscriber extends Subscriber
{
    private Mission mission;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onNext(Object obj) {
        this.handleMission((Mission) obj);
    }

    public MissionSubscriber(Mission mission) {
        this.mission = mission;
    }

    public void handleMission(Mission mission) {

    }
}
