/*
 * Base mission with empty lifecycle callbacks, so subclasses need only implement run. Cancellation
 * is read from an AtomicBoolean that starts false.
 */
package com.lorreno.thread.mission;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractMission implements Mission
{
    private AtomicBoolean cancelled;

    public AbstractMission() {
        super();
        this.cancelled = new AtomicBoolean();
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Exception ex) {

    }
}
