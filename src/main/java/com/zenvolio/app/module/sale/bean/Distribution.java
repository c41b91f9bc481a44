package com.zenvolio.app.module.sale.bean;

public class Distribution {
}
