/*
 * Course data shared by the API responses and the local table: the id, the price in the local
 * currency as micros, whether it is one of the user's courses, and its position in that list. The
 * id and price are boxed Longs, so a missing value stays null. The flag and sort order are
 * primitives and stay false and 0 when nothing sets them.
 */
package com.veltaren.android.dao.model;

public class Course
{
    private Long id;
    private String localPriceCurrencyCode;
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getLocalPriceCurrencyCode()
    {
        return localPriceCurrencyCode;
    }

    public void setLocalPriceCurrencyCode(String localPriceCurrencyCode)
    {
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros()
    {
        return localPriceAmountMicros;
    }

    public void setLocalPriceAmountMicros(Long localPriceAmountMicros)
    {
        this.localPriceAmountMicros = localPriceAmountMicros;
    }

    public boolean getIsMyCourse()
    {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse)
    {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }
}
