package com.zenvolio.app.module.base.order.bean;

public class OrderDisplay {
}
