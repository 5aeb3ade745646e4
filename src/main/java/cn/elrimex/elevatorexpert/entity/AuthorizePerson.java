/*
 * Models one authorized person: an id, phone and email, name, company, customer number and three
 * int switches, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle fields in the same order: id, phone, email, name, company,
 * customerNo, then isManager, authorization and switchCheck. Each switch is stored as an int. Its
 * boolean getter returns true only for 1, and its boolean setter writes 1 or 0. getAccount chooses
 * phone first, then email, then an empty string.
 */
package cn.elrimex.elevatorexpert.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 授权列表的data的list数组的每一项
 * 所需要的数据结构：授权人id，授权人电话/邮箱，授权人姓名，所属公司，客户端号码，是否为管理员，是否允许子账号登录，是否允许子账号使用加密认证;
 * 目前开关列表：是否为管理员、是否允许子账号登录、是否允许子账号使用加密认证
 */
public class AuthorizePerson implements Parcelable {

    private int id;
    private String phone;
    private String email;
    private String name;
    private String company;
    private int customerNo;

    /**
     * In the three *Bool getters only the exact value 1 counts as true, so a stored 2 or -1 reads
     * as false.
     */
    private int isManager; //是否为管理员
    private int authorization;//是否允许子账号登录
    private int switchCheck; //是否允许子账号使用加密认证

    /**
     * This constructor leaves email and company null and customerNo 0, so getAccount can only
     * return the phone or an empty string.
     */
    public AuthorizePerson(int id, String phone, String name, int isManager, int authorization,int switchCheck) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.isManager = isManager;
        this.authorization = authorization;
        this.switchCheck = switchCheck;
    }

    /**
     * Reads in exactly the order writeToParcel writes; if one side changes and the other does not,
     * every later field is read from the wrong slot.
     */
    public AuthorizePerson(Parcel in) {
        this.id = in.readInt();
        this.phone = in.readString();
        this.email = in.readString();
        this.name = in.readString();
        this.company = in.readString();
        this.customerNo = in.readInt();

        this.isManager = in.readInt();
        this.authorization = in.readInt();
        this.switchCheck = in.readInt();

    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<AuthorizePerson> CREATOR = new Creator<AuthorizePerson>() {
        @Override
        public AuthorizePerson createFromParcel(Parcel in) {
            return new AuthorizePerson(in);
        }

        @Override
        public AuthorizePerson[] newArray(int size) {
            return new AuthorizePerson[size];
        }
    };

    public AuthorizePerson() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(int customerNo) {
        this.customerNo = customerNo;
    }

    public int getIsManager() {
        return isManager;
    }

    /**
     * Example: isManager 1 gives true; isManager 0 or 2 gives false.
     */
    public boolean getIsManagerBool() {
        return isManager == 1;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    /**
     * true is stored as 1 and false as 0, so getIsManagerBool returns the value that was passed
     * in.
     */
    public void setIsManager(boolean isManager) {
        this.isManager = isManager ? 1 : 0;
    }

    public int getAuthorization() {
        return authorization;
    }

    public boolean getAuthorizationBool() {
        return authorization == 1;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public void setAuthorization(boolean authorization) {
        this.authorization = authorization ? 1 : 0;
    }

    public int getSwitchCheck() {

        return switchCheck;
    }

    public boolean getSwitchCheckBool() {
        return switchCheck == 1;
    }

    public void setSwitchCheck(int switchCheck) {
        this.switchCheck = switchCheck;
    }

    public void setSwitchCheck(boolean switchCheck) {
        this.switchCheck = switchCheck ? 1 : 0;
    }

    /**
     * 获取账号
     */
    public String getAccount() {
        // TextUtils.isEmpty treats null and "" the same. With phone "" and email "x", the result
        // is "x"; with both null, it is "".
        return !TextUtils.isEmpty(phone) ? phone : (!TextUtils.isEmpty(email) ? email : "");
    }

    /**
     * Returns 0 because the parcel holds only ints and strings, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not read; only field values are written.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(name);
        parcel.writeString(company);
        parcel.writeInt(customerNo);

        parcel.writeInt(isManager);
        parcel.writeInt(authorization);
        parcel.writeInt(switchCheck);

    }

    @Override
    public String toString() {
        return "AuthorizePerson{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", customerNo=" + customerNo +
                ", isManager=" + isManager +
                ", authorization=" + authorization +
                ", switchCheck=" + switchCheck +
                '}';
    }
}
