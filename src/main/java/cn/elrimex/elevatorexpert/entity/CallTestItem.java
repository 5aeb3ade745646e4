/*
 * Pairs the floor name the lift reaches with the name of the call button for one call test entry.
 * Both are set in the constructor and can be replaced later.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * 呼梯测试实体类 子项，
 */

public class CallTestItem {

    /**
     * 电梯所到到的楼层名称
     */
    private String floorName;
    /**
     * 呼梯按钮名称
     */
    private String callBtnName;

    /**
     * Both names are stored as given; null is not rejected.
     */
    public CallTestItem(String floorName, String callBtnName) {
        this.floorName = floorName;
        this.callBtnName = callBtnName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getCallBtnName() {
        return callBtnName;
    }

    public void setCallBtnName(String callBtnName) {
        this.callBtnName = callBtnName;
    }

    @Override
    public String toString() {
        return "CallTestItem{" +
                "floorName='" + floorName + '\'' +
                ", callBtnName='" + callBtnName + '\'' +
                '}';
    }
}
