/*
 * Reports a batch product query: a list of ProductInfo, failure text, or that the query is not
 * supported.
 */
package com.belvaza.payjar.baseinterface;

import com.belvaza.payjar.ProductInfo;

import java.util.List;

public interface BelvaZaProductListQueryListener {

    void productQuerySuccess(List<ProductInfo> productInfoList);

    void productQueryFailed(String info);

    void isNonSupport();

}
