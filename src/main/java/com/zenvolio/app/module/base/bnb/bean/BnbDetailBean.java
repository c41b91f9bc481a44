package com.zenvolio.app.module.base.bnb.bean;

public class BnbDetailBean {
}
