// Stand-in for the Baidu trace SDK (not served by a registry): a page of an entity's track between two times (seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

public class HistoryTrackRequest extends BaseRequest {

    String entityName;
    long startTime;
    long endTime;
    int pageIndex = 1;
    int pageSize = 100;
    SortType sortType = SortType.asc;
    ProcessOption processOption;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public String getEntityName() {
        return entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SortType getSortType() {
        return sortType;
    }
}
