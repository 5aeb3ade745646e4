package cn.elrimex.elevatorexpert.entity.liftcheckdoc;

import java.util.List;

/**
 * The server's list of this user's elevator records.
 */
public class LiftCheckDocListResult {
    private List<LiftCheckDoc> list;

    public List<LiftCheckDoc> getList() {
        return list;
    }
}
