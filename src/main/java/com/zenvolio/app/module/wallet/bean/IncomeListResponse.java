/*
 * Pairs one page of Income records with a single month total. data1 does not depend on the page
 * size.
 */
package com.zenvolio.app.module.wallet.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * data is a page of records, data1 the month's total income.
 */
public class IncomeListResponse extends AbstractResponse {
    private List<Income> data;
    private double data1;

    public List<Income> getData() {
        return data;
    }

    public double getData1() {
        return data1;
    }
}
