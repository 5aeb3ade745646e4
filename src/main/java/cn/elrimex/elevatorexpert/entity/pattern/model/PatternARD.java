package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * Automatic rescue device fault ARD&lt;n&gt;.
 */
public class PatternARD extends BaseFaultPattern {
}
