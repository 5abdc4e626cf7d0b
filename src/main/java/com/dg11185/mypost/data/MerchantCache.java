/*
 * Process-wide list of followed merchants, which starts empty.
 */
package com.dg11185.mypost.data;

import com.dg11185.mypost.db.bean.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * 已关注的商家
 */
public class MerchantCache {

    /**
     * Merchant equality is by id, so contains and remove match on the id alone.
     */
    public static List<Merchant> attendedMerchants = new ArrayList<>();
}
