/*
 * Holds two coupon lists, platform coupons in lists1 and business coupons in list2. Both start
 * empty, so the getters return non-null unless a setter stores null. Note that the two field names
 * differ by more than the digit.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class GetHomeCouponData {
    private List<GetPlatformCouponBean> lists1 = new ArrayList<>();
    private List<GetBusinessCouponBean> list2 = new ArrayList<>();

    public List<GetPlatformCouponBean> getLists1() {
        return lists1;
    }

    public void setLists1(List<GetPlatformCouponBean> lists1) {
        this.lists1 = lists1;
    }

    public List<GetBusinessCouponBean> getList2() {
        return list2;
    }

    public void setList2(List<GetBusinessCouponBean> list2) {
        this.list2 = list2;
    }
}
