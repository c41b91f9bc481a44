/*
 * Thin wrappers over CommonAesUtils that encrypt arbitrary text with a given key, and that pack a
 * goods id and rid under the class's fixed key.
 */
package com.zenvolio.core.util;

/**
 * 订单与分享链接中使用的 AES 加密，商品id与角色id一起加密成 "goodsId,rid"
 */
public class AesUtils {

    /** 占位密钥，与服务端约定的密钥不在代码中 */
    private static final String GOODS_KEY = "YOUR_GOODS_AES_KEY";

    public static String encrypt(String content, String key) {
        return CommonAesUtils.encrypt(content, key);
    }

    public static String encryptGoodsId(long goodsId, long rid) {
        // For example, goodsId 12 and rid 7 encrypt the text "12,7".
        return CommonAesUtils.encrypt(goodsId + "," + rid, GOODS_KEY);
    }

    /**
     * @throws IllegalArgumentException 不是 encryptGoodsId 的结果
     */
    public static long deGoodId(String encoded) {
        String plain = CommonAesUtils.decrypt(encoded, GOODS_KEY);
        // Only the part before the first comma is returned, so rid is discarded; a non-numeric
        // part throws NumberFormatException.
        return Long.parseLong(plain.split(",")[0]);
    }
}
