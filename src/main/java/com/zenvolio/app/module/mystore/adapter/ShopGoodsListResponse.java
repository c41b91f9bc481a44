package com.zenvolio.app.module.mystore.adapter;

public class ShopGoodsListResponse {
}
