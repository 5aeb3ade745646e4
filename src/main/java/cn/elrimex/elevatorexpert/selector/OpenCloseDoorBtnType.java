package cn.elrimex.elevatorexpert.selector;

/**
 * What a door button of the floor selector does: open or close the door.
 */
public enum OpenCloseDoorBtnType {
    OPEN,
    CLOSE
}
