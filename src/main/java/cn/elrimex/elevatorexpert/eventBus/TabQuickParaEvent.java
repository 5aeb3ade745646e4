/*
 * Carries one flag both as the boxed payload obj and as a typed final field read through
 * isShowLiftCar.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class TabQuickParaEvent extends BaseMsgEvent<TabQuickParaEvent.MineMethod> {
    public enum MineMethod {
        CHANGE_LIFT_CAR_SHOW
    }

    private final boolean showLiftCar;

    public TabQuickParaEvent(MineMethod methodName, boolean showLiftCar) {
        super(methodName, showLiftCar);
        this.showLiftCar = showLiftCar;
    }

    public boolean isShowLiftCar() {
        return showLiftCar;
    }
}
