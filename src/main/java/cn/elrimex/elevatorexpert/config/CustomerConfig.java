/*
 * Decides whether the customer code held by PwdConfig is in a fixed list that needs special
 * handling; the list holds one value, 40.
 */
package cn.elrimex.elevatorexpert.config;

import java.util.Collections;
import java.util.List;

/**
 * 特殊客户配置文件, 需要特殊处理的客户进行单独罗列
 */
public class CustomerConfig {
    private static final String TAG = "CustomerConfig";

    private static final long ZF = 40;
    private static final List<Long> customerNoList = Collections.singletonList(ZF);

    public static boolean isSpecialCustomer() {
        // The check is a plain equality lookup against the boxed Long values in the list.
        return customerNoList.contains(PwdConfig.getInstance().getCustomerCode());
    }
}
