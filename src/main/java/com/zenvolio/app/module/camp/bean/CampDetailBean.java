package com.zenvolio.app.module.camp.bean;

public class CampDetailBean {
}
