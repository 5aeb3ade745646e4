package cn.elrimex.elevatorexpert.entity;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.fragment.chat.ContactsFragment;

import java.io.Serializable;

/**
 * A chat contact. name, phone, email and post come from the server; nick is the name this user
 * gave the contact. type and unReadCount are kept on the phone only.
 */
public class Contact implements Serializable, Comparable<Contact> {
    private Integer id;
    private String name;
    private String nick;
    private String phone;
    private String email;
    private String post;
    private ContactsFragment.ContactType type = ContactsFragment.ContactType.NORMAL;
    private int unReadCount;
    private boolean filter;

    public Contact() {
    }

    public Contact(Integer id, String name, String nick) {
        this.id = id;
        this.name = name;
        this.nick = nick;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * The nick when one is set, otherwise the name.
     */
    public String getNickOrName() {
        return TextUtils.isEmpty(nick) ? name : nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The phone when one is set, otherwise the email.
     */
    public String getPhoneOrEmail() {
        return TextUtils.isEmpty(phone) ? email : phone;
    }

    public String getPost() {
        return post;
    }

    public ContactsFragment.ContactType getType() {
        return type;
    }

    public void setType(ContactsFragment.ContactType type) {
        this.type = type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    /**
     * Orders contacts by the shown name (nick or name), case-insensitively; contacts without one
     * come last.
     */
    @Override
    public int compareTo(Contact o) {
        String a = getNickOrName();
        String b = o.getNickOrName();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        return "Contact{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", post='" + post + '\'' +
                ", type=" + type +
                ", unReadCount=" + unReadCount +
                '}';
    }
}
