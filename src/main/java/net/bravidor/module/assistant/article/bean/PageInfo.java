/*
 * Carries paging state for a list: whether the last page has been reached, the number of items on
 * this page and the total. It is a plain holder filled through setters, and ColumnsInfo sets only
 * the last-page flag.
 */
package net.bravidor.module.assistant.article.bean;

import net.bravidor.common.unproguard.IUnProguard;

import java.io.Serializable;

public class PageInfo implements IUnProguard, Serializable {

    private boolean isLastPage;//是否是最后一页

    private int currentCount; //本页数量

    private int totalCount;//总数

    public int getCurrentCount() {
        return currentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setIsLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
