/*
 * Carries one click from ParamsAdapter.dealOnClick into the SingleClick aspect and, when run,
 * performs the actual item click.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.view.View;

import cn.elrimex.elevatorexpert.entity.ParamsItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParamsAdapter$AjcClosure1 extends AroundClosure {

    public ParamsAdapter$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored; the values come from the state array built in
        // dealOnClick, in the order adapter, view, item, join point.
        Object[] state = this.state;
        ParamsAdapter.dealOnClickBody((ParamsAdapter) state[0], (View) state[1], (ParamsItem) state[2], (JoinPoint) state[3]);
        return null;
    }
}
