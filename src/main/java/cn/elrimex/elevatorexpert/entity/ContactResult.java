package cn.elrimex.elevatorexpert.entity;

import java.util.List;

/**
 * The server's reply to the contact list request.
 */
public class ContactResult {
    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }

    @Override
    public String toString() {
        return "ContactResult{" +
                "contacts=" + contacts +
                '}';
    }
}
