/*
 * Response type that adds a list of Book as t; getT returns null when the field was not set.
 */
package com.zenvolio.app.module.book.bean.response;

import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BookListResponse extends AbstractResponse {
    private List<Book> t;

    public List<Book> getT() {
        return t;
    }
}
