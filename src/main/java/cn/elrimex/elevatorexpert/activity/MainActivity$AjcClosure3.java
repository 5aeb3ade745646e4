/*
 * AspectJ around-closure: the constructor keeps the argument array as state, and run casts its
 * three entries back and calls toDebugMenusFragment_aroundBody2, returning null.
 */
package cn.elrimex.elevatorexpert.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure3 extends AroundClosure {
    public MainActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.toDebugMenusFragment_aroundBody2((MainActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
