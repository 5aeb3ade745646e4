package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * Hoistway self-learning failure LER&lt;n&gt;.
 */
public class PatternLER extends BaseFaultPattern {
}
