package com.zenvolio.app.module.base.bnb.bean;

public class BnbPackBean {
}
