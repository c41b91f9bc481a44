package com.zenvolio.app.module.running.bean;


public class RunRankRoleBean {
}
