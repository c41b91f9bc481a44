/*
 * Holds a PRODUCT_SEARCH_HISTORY row whose only field is the nullable Long id, set through a
 * constructor or setId.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "PRODUCT_SEARCH_HISTORY".
 */
public class ProductSearchHistory {

    private Long id;

    public ProductSearchHistory() {
    }

    public ProductSearchHistory(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
