/*
 * Models one row in a parameter list: display name, parameter code, current value and unit, an
 * optional PatternParam, a row type, an icon and a disable flag. Setters return the item itself,
 * so a row can be built in one chain such as new ParamsItem(name,
 * type).setCode(code).setValue(value). setDisable is the exception and returns nothing. The
 * parameter's ParaCommand type is derived from the code on every call rather than stored.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

public class ParamsItem {
    private String name;
    private String code;
    private String value;
    private String unit;
    private PatternParam patternParam;
    private ParamsItemType type;
    private int icon;
    /**
     * Rows start enabled; only setDisable changes this.
     */
    private boolean disable = false;

    /**
     * Leaves type null until setType is called.
     */
    public ParamsItem() {
    }

    public ParamsItem(String name, ParamsItemType type) {
        this.name = name;
        this.type = type;
    }

    public ParamsItem(int icon, String name, ParamsItemType type) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public ParamsItem setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getName() {
        return name;
    }

    public ParamsItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ParamsItem setCode(String code) {
        this.code = code;
        return this;
    }

    public PatternParam getPatternParam() {
        return patternParam;
    }

    public ParamsItem setPatternParam(PatternParam patternParam) {
        this.patternParam = patternParam;
        return this;
    }

    public ParamsItemType getType() {
        return type;
    }

    public ParamsItem setType(ParamsItemType type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ParamsItem setValue(String value) {
        this.value = value;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public ParamsItem setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    @Override
    public String toString() {
        return "ParamsItem{" +
                "icon=" + icon +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", value='" + value + '\'' +
                ", unit='" + unit + '\'' +
                ", patternParam=" + patternParam +
                ", type=" + type +
                ", disable=" + disable +
                '}';
    }

    /**
     * 是否是某类型的参数
     */
    public boolean isParamType(ParaCommand.ParamType type) {
        // Looks the type up again from the current code each time, so a later setCode changes the
        // answer immediately.
        return type == ParaCommand.getType(this.getCode());
    }

    /**
     * 获取参数类型
     */
    public ParaCommand.ParamType getParamType() {
        // Same lookup as isParamType; nothing is cached.
        return ParaCommand.getType(this.getCode());
    }

    /**
     * Row kinds set through the constructors or setType.
     */
    public enum ParamsItemType {
        TITLE, ARROW, MSG
    }
}
