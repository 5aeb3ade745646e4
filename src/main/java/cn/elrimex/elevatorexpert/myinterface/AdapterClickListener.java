/*
 * Declares a single no-argument click callback for implementers to supply.
 */
package cn.elrimex.elevatorexpert.myinterface;

public interface AdapterClickListener {
     void click();
}
