/*
 * Holds a course's data, filled from API replies by Gson and from CourseModel rows. The local
 * flags isMyCourse and sortOrder decide whether a course appears in the user's list and in what
 * order.
 */
package com.veltaren.android.dao.model;

public class Course {

    /**
     * Boxed, so a course without an id stays null; CourseModel passes it straight into the id
     * column.
     */
    private Long id;
    private String title;
    /**
     * The setter is named setIsMyCourse, while the getter is isMyCourse.
     */
    private boolean isMyCourse;
    private int sortOrder;
    private String localPriceCurrencyCode;
    /**
     * Boxed so an absent price survives the database round trip as null rather than turning into
     * 0.
     */
    private Long localPriceAmountMicros;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public void setLocalPriceCurrencyCode(String localPriceCurrencyCode) {
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setLocalPriceAmountMicros(Long localPriceAmountMicros) {
        this.localPriceAmountMicros = localPriceAmountMicros;
    }
}
