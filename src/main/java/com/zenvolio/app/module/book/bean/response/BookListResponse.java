package com.zenvolio.app.module.book.bean.response;

public class BookListResponse {
}
