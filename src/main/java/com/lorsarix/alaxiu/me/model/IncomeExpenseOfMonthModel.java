package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * Income and expense of one month (wallet/month-balance), as the amount strings received. The
 * expense may come with a minus sign.
 */
public class IncomeExpenseOfMonthModel extends WTSBaseModel {
    private String income;
    private String expense;

    public IncomeExpenseOfMonthModel() {
    }

    public String getIncome() {
        return income;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }
}
