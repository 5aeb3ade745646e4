/*
 * Declares a public class that has no fields or methods.
 */
package cn.elrimex.elevatorexpert.util;

public class ReadFaultCommandListUtils {
}
