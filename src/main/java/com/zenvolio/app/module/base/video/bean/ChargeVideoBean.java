package com.zenvolio.app.module.base.video.bean;


public class ChargeVideoBean {
}
