package com.zenvolio.app.module.shopping.bean;

public class BusinessUser {
}
