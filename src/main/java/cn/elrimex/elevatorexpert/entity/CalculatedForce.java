/*
 * Holds a position together with three averages: down force, up force and friction. All four must
 * be given to the single constructor, and each can be replaced later through its setter.
 */
package cn.elrimex.elevatorexpert.entity;

public class CalculatedForce {

    private float position;

    private float downForceAvg;

    private float upForceAvg;

    private float frictionAvg;

    /**
     * Values are stored as given, with no range or sign checks. No no-argument constructor exists,
     * so every instance starts with all four values.
     */
    public CalculatedForce(float position, float downForceAvg, float upForceAvg, float frictionAvg) {
        this.position = position;
        this.downForceAvg = downForceAvg;
        this.upForceAvg = upForceAvg;
        this.frictionAvg = frictionAvg;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public float getDownForceAvg() {
        return downForceAvg;
    }

    public void setDownForceAvg(float downForceAvg) {
        this.downForceAvg = downForceAvg;
    }

    public float getUpForceAvg() {
        return upForceAvg;
    }

    public void setUpForceAvg(float upForceAvg) {
        this.upForceAvg = upForceAvg;
    }

    public float getFrictionAvg() {
        return frictionAvg;
    }

    public void setFrictionAvg(float frictionAvg) {
        this.frictionAvg = frictionAvg;
    }

    @Override
    public String toString() {
        return "CalculatedForce{" +
                "position=" + position +
                ", downForceAvg=" + downForceAvg +
                ", upForceAvg=" + upForceAvg +
                ", frictionAvg=" + frictionAvg +
                '}';
    }
}
