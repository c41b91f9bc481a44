/*
 * Network response that carries one Book in t1 and a list of Book entries in t2, alongside the
 * fields AbstractResponse supplies; the setters let the response parser fill both.
 */
package com.zenvolio.app.module.book.bean.response;

import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Des:书章节Response
 */

public class BookItemListResponse extends AbstractResponse {

    private Book t1;
    private List<Book> t2;

    public Book getT1() {
        return t1;
    }

    public void setT1(Book t1) {
        this.t1 = t1;
    }

    public List<Book> getT2() {
        return t2;
    }

    public void setT2(List<Book> t2) {
        this.t2 = t2;
    }
}
