package com.zenvolio.app.module.book.bean;

public class Book {
}
