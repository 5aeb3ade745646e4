/*
 * AspectJ around-closure: the constructor keeps the argument array as state, and run casts its
 * three entries back and calls dealToChatFragment_aroundBody6, returning null.
 */
package cn.elrimex.elevatorexpert.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure7 extends AroundClosure {
    public MainActivity$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.dealToChatFragment_aroundBody6((MainActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
