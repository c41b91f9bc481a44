package com.zenvolio.app.module.shopping.bean;

public class City {
    public static class Cities {
        public static class Counties {
        }
    }
}
