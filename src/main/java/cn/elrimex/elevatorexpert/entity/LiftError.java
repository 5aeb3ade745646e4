/*
 * Holds one lift fault entry as five strings: the fault code, its meaning, the subdivided code,
 * the detailed cause and the reset method. Only the five-argument constructor fills them all at
 * once. The no-argument constructor leaves every field null until its setter runs.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * 电梯故障代码实体类
 *
 */

public class LiftError {

    /**
     * 1.故障代码
     */
    private String errorCode;

    /**
     * 2.故障代码含义
     */
    private String errorMeaning;

    /**
     * 3.故障细分代码
     */
    private String childCode;

    /**
     * 4.故障细分原因
     */
    private String errorDetail;


    /**
     * 5.解决办法
     */
    private String resetMethod;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMeaning() {
        return errorMeaning;
    }

    public void setErrorMeaning(String errorMeaning) {
        this.errorMeaning = errorMeaning;
    }

    public String getChildCode() {
        return childCode;
    }

    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getResetMethod() {
        return resetMethod;
    }

    public void setResetMethod(String resetMethod) {
        this.resetMethod = resetMethod;
    }

    /**
     * Arguments follow the field order. Because all five are Strings, swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public LiftError(String errorCode, String errorMeaning, String childCode, String errorDetail, String resetMethod) {
        this.errorCode = errorCode;
        this.errorMeaning = errorMeaning;
        this.childCode = childCode;
        this.errorDetail = errorDetail;
        this.resetMethod = resetMethod;
    }

    /**
     * Every field stays null here, so callers must check for null before reading values from an
     * instance built this way.
     */
    public LiftError() {

    }

    /**
     * Quotes each value, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "LiftError{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMeaning='" + errorMeaning + '\'' +
                ", childCode='" + childCode + '\'' +
                ", errorDetail='" + errorDetail + '\'' +
                ", resetMethod='" + resetMethod + '\'' +
                '}';
    }
}
