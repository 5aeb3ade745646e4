/*
 * Holds the user fields of a server reply. It has only the default constructor and getters, so no
 * method in it changes a record once its fields are set.
 */
package cn.elrimex.elevatorexpert.entity;

import java.util.Set;

/**
 * The user record the server returns on login, register and captcha requests.
 */
public class RegInfo {
    private String id;
    private String token;
    private String name;
    private String phone;
    private String email;
    private String company;
    /**
     * This id is a number while companyIdSet holds ids as strings, so comparing the two needs a
     * conversion.
     */
    private int currCompanyId;
    /**
     * Null until filled; the getter returns this set itself, not a copy, so changes made through
     * it change the record.
     */
    private Set<String> companyIdSet;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public int getCurrCompanyId() {
        return currCompanyId;
    }

    public Set<String> getCompanyIdSet() {
        return companyIdSet;
    }

    @Override
    public String toString() {
        // The token is left out so that it does not reach the log.
        return "RegInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", company='" + company + '\'' +
                ", currCompanyId=" + currCompanyId +
                ", companyIdSet=" + companyIdSet +
                '}';
    }
}
