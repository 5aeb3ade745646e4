/*
 * Holds the account check reply as plain values behind getters. The class never writes a field
 * itself, so each one stays false, 0 or null until something outside sets it.
 */
package cn.elrimex.elevatorexpert.http.HttpResponse;

import java.util.List;
import java.util.Set;

/**
 * The server's reply to the account check after login: whether the account is disabled, its
 * rights (VIP, the IBL6 activation right and the allowed modules) and its current user data.
 */
public class CheckAccountResult {
    private boolean disabled;
    private boolean vip;
    private boolean IBL6Permission;
    /**
     * Can be null rather than empty when it was never set, so callers check before iterating.
     */
    private List<String> modulePermissionList;
    private String realname;
    private String mobile;
    private String email;
    private String company;
    /**
     * An int, while companyIdList holds Strings, so testing whether the current company is in the
     * list needs String.valueOf first.
     */
    private int currentCompany;
    /**
     * A Set, so each id appears at most once.
     */
    private Set<String> companyIdList;

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isIBL6Permission() {
        return IBL6Permission;
    }

    public List<String> getModulePermissionList() {
        return modulePermissionList;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public int getCurrentCompany() {
        return currentCompany;
    }

    public Set<String> getCompanyIdList() {
        return companyIdList;
    }

    @Override
    public String toString() {
        return "CheckAccountResult{" +
                "disabled=" + disabled +
                ", vip=" + vip +
                ", IBL6Permission=" + IBL6Permission +
                ", modulePermissionList=" + modulePermissionList +
                ", realname='" + realname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", company='" + company + '\'' +
                ", currentCompany=" + currentCompany +
                ", companyIdList=" + companyIdList +
                '}';
    }
}
