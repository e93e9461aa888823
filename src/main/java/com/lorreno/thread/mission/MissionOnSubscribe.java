/*
 * Adapts a Mission to an RxJava OnSubscribe. On subscription it runs the mission's lifecycle and
 * then completes the subscriber without emitting any item.
 */
package com.lorreno.thread.mission;

import rx.Observable;
import rx.Subscriber;

public class MissionOnSubscribe implements Observable.OnSubscribe
{
    private Mission mission;

    public MissionOnSubscribe(Mission mission) {
        super();
        this.mission = mission;
    }

    /**
     * Cancellation is checked both before start and after run, so a mission cancelled during run
     * gets onCancelled instead of onComplete. An exception from any step goes to onError.
     * onCompleted is still sent afterwards.
     */
    public void run(Subscriber<? super Mission> subscriber) {
        subscriber.onStart();
        try {
            if (this.mission.isCancelled()) {
                this.mission.onCancelled();
            }
            else {
                this.mission.onStart();
                this.mission.run();
                if (this.mission.isCancelled()) {
                    this.mission.onCancelled();
                }
                else {
                    this.mission.onComplete();
                }
            }
        }
        catch (Exception ex) {
            this.mission.onError(ex);
        }

        subscriber.onCompleted();
    }

    @Override
    public void call(Object subscriber) {
        this.run(((Subscriber) subscriber));
    }
}
