/*
 * Describes one movement request as an operation, a direction and a duration. The constructor sets
 * operation and direction, while duration starts at Generral and changes only through its setter;
 * direction has no setter, so it is fixed once the object is built.
 */
package com.mm.android.mobilecommon.entity;

public class PtzReqParams {

    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }


    public Direction getDirection() {
        return direction;
    }

    public enum Operation {
        Move,
        Locate,
        Stop,
    }

    public enum Duration {
        Forever,
        Long,
        Generral,
        Short,
    }

    public enum Direction {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        Unkown_Value,
        ZoomIn,
        ZoomOut,
    }

    /**
     * Field initializers run before the constructor body, so the constructor's arguments replace
     * these Move and Left defaults.
     */
    private Operation operation = Operation.Move;

    private Duration duration = Duration.Generral;

    private Direction direction = Direction.Left;

    private boolean enabled = false;


}
