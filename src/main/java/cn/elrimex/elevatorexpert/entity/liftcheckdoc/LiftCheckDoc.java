package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The record of one elevator kept on the server for lift-check reports.
 */
public class LiftCheckDoc implements Serializable {
    private long id;
    private String name;
    private String code;
    private String floor;
    private String ratedLoad;
    private String address;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFloor() {
        return floor;
    }

    public String getRatedLoad() {
        return ratedLoad;
    }

    /**
     * The rated load with its unit, e.g. "1000kg"; empty when there is none.
     */
    public String getRatedLoadUnit() {
        return TextUtils.isEmpty(ratedLoad) ? "" : ratedLoad + "kg";
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "LiftCheckDoc{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", floor='" + floor + '\'' +
                ", ratedLoad='" + ratedLoad + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
