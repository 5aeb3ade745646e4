/*
 * Carries a title and three boolean row states for a fault detail view. All four values are set
 * once in the constructor, and the class has only getters.
 */
package cn.elrimex.elevatorexpert.entity.fault;

/**
 * 故障详情里面，只用到了三行，所以额外创建一个Info类来装数据
 **/
public class FaultDetailInfo {
    //标题名称
    private String name;
    //三行的状态
    private boolean state1;
    private boolean state2;
    private boolean state3;

    /**
     * The only way to set the values, because no setters exist; each instance stays fixed after
     * construction.
     */
    public FaultDetailInfo(String name, boolean state1, boolean state2, boolean state3) {
        this.name = name;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    public String getName() {
        return name;
    }

    public boolean isState1() {
        return state1;
    }

    public boolean isState2() {
        return state2;
    }

    public boolean isState3() {
        return state3;
    }
}
