/*
 * Wraps a list of Contact entries as phoneList. The constructor stores the list it is given, so
 * later changes the caller makes to that list show up here.
 */
package cn.elrimex.elevatorexpert.entity;

import java.util.List;

public class ContactResult1 {

    private List<Contact> phoneList;

    public List<Contact> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<Contact> phoneList) {
        this.phoneList = phoneList;
    }

    public ContactResult1(List<Contact> phoneList) {
        this.phoneList = phoneList;
    }

    @Override
    public String toString() {
        return "ContactResult1{" +
                "phoneList=" + phoneList +
                '}';
    }
}
