/*
 * Maps each MissionMode to an RxJava or Android scheduler and runs the mission through an
 * Observable built from MissionOnSubscribe. The mission's callbacks execute on the chosen
 * scheduler. Completion is delivered to the subscriber on the Android main thread.
 */
package com.lorreno.thread.mission;

import com.lorreno.thread.MissionSubscriber;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxMissionScheduler implements MissionScheduler
{
    public RxMissionScheduler() {
        super();
    }

    /**
     * subscribeOn decides where MissionOnSubscribe.run, and so the whole mission, executes.
     * observeOn moves only the subscriber notifications to the main thread.
     */
    private Observable<Mission> createObservable(Mission mission, Scheduler scheduler) {
        Observable observable = Observable.create(new MissionOnSubscribe(mission));
        observable = observable.subscribeOn(scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        observable = observable.observeOn(mainThread);
        return observable;
    }

    @Override
    public void schedule(Mission mission, MissionMode missionMode) {
        Scheduler scheduler = null;
        switch (missionMode) {

            case CurrentThread: {
                scheduler = Schedulers.immediate();
                break;
            }
            case MainThread: {
                scheduler = AndroidSchedulers.mainThread();
                break;
            }
            case NewThread: {
                scheduler = Schedulers.newThread();
                break;
            }
            case IO: {
                scheduler = Schedulers.io();
                break;
            }
            case Computation: {
                scheduler = Schedulers.computation();
                break;
            }
        }
        // Subscribing starts the mission at once. With CurrentThread mode it finishes before this
        // call returns.
        this.createObservable(mission, scheduler).subscribe(new MissionSubscriber(mission));
    }
}
