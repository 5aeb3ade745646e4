/*
 * Holds the list of AuthorizePerson entries in an authorization list result; the list stays null
 * until setList stores one.
 */
package cn.elrimex.elevatorexpert.entity;

import java.util.List;

public class AuthorizeListResult {

    private List<AuthorizePerson> list;

    public List<AuthorizePerson> getList() {
        return list;
    }

    public void setList(List<AuthorizePerson> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "AuthorizeListResult{" +
                "list=" + list +
                '}';
    }
}
