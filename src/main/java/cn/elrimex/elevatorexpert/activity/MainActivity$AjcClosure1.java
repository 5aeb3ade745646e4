/*
 * AspectJ around-closure for toMenuFragment: the constructor keeps the argument array as state,
 * and run casts its four entries back and calls toMenuFragment_aroundBody0 with them, returning
 * null.
 */
package cn.elrimex.elevatorexpert.activity;

import android.view.View;

import cn.elrimex.elevatorexpert.base.BaseFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure1 extends AroundClosure {
    public MainActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.toMenuFragment_aroundBody0((MainActivity) state[0], (View) state[1], (BaseFragment) state[2], (JoinPoint) state[3]);
        return null;
    }
}
