/*
 * Pairs a pulse position with a force, held either as one total value or as a list of samples
 * collected at that position and averaged on demand. The constructor chosen sets the mode: the
 * float one leaves forceList null, and the list one leaves force at 0.
 */
package cn.elrimex.elevatorexpert.entity;

import java.util.List;

public class PositionForce {

    /**
     * 脉冲数
     */
    private float position;

    /**
     * 单位内
     * 总力
     */
    private float force;

    /**
     * 单位内
     * 存放脉冲数有的总力
     */
    private List<Float> forceList;

    public PositionForce(float position, float force) {
        this.position = position;
        this.force = force;
    }

    public PositionForce(float position, List<Float> forceList) {
        this.position = position;
        this.forceList = forceList;
    }

    /**
     * A null or empty list gives 0 instead of dividing by zero; otherwise the samples are summed
     * and divided by their count, e.g. 2, 4 and 6 give 12 / 3 = 4.
     */
    public float getForceAvg() {
        if (forceList == null || forceList.size() == 0) {
            return 0f;
        }
        float total = forceList.stream().reduce((aFloat, aFloat2) -> Float.sum(aFloat, aFloat2)).orElse(0f);
        return total / forceList.size();
    }


    /**
     * Needs a list from the list constructor or setForceList; the value goes into that same list
     * object the caller passed in.
     */
    public void addForceToList(float val) {
        forceList.add(val);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public List<Float> getForceList() {
        return forceList;
    }

    public void setForceList(List<Float> forceList) {
        this.forceList = forceList;
    }

    public float getForce() {
        return force;
    }

    public void setForce(float force) {
        this.force = force;
    }

    @Override
    public String toString() {
        return "PositionForce{" +
                "position=" + position +
                ", force=" + force +
                ", forceList=" + forceList +
                '}';
    }
}
