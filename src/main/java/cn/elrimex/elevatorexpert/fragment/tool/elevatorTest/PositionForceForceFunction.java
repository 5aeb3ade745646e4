package cn.elrimex.elevatorexpert.fragment.tool.elevatorTest;

import cn.elrimex.elevatorexpert.entity.PositionForce;

import java.util.function.ToDoubleFunction;

/**
 * 实现 getForce 的方法引用
 */
public final class PositionForceForceFunction implements ToDoubleFunction {
    public static final PositionForceForceFunction INSTANCE = new PositionForceForceFunction();

    private PositionForceForceFunction() {
    }

    @Override
    public final double applyAsDouble(Object obj) {
        return ((PositionForce) obj).getForce();
    }
}
