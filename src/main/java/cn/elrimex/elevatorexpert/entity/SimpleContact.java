package cn.elrimex.elevatorexpert.entity;

import com.alibaba.fastjson.JSON;

/**
 * The part of a contact that is uploaded when the contact list changes: its user id and the nick
 * this user gave it.
 */
public class SimpleContact {
    private Integer id;
    private String nick;

    public SimpleContact(Integer id, String nick) {
        this.id = id;
        this.nick = nick;
    }

    /**
     * The list of these is uploaded as its toString, "[a, b]", so each element is a JSON object
     * and the whole list reads as a JSON array, e.g. [{"id":12,"nick":"Tom"}, {"id":15,"nick":null}].
     */
    @Override
    public String toString() {
        return "{\"id\":" + id + ",\"nick\":" + JSON.toJSONString(nick) + "}";
    }
}
