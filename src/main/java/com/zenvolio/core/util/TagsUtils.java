/*
 * Supplies tag-related data: tag lists read from the cached interest modules, province, goods type
 * and goods brand lists fetched from the server, random distinct colors or indices, and Tag
 * objects. Each fetch fills an ApiParam with its URL, parameters and response class and sends it
 * through the activity's executeRequest. The success listener calls its base handler first and
 * then passes data to the caller's callback. Errors go only to the base error handler, so no
 * callback runs on failure.
 */
package com.zenvolio.core.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.tags.GoodsBrandResponse;
import com.zenvolio.core.network.restful.api.request.tags.GoodsTypeResponse;
import com.zenvolio.core.network.restful.api.request.tags.ProvinceGetResponse;
import com.zenvolio.core.view.tag.Tag;

import java.util.List;
import java.util.Random;

public class TagsUtils {

    /**
     * Callbacks for the three fetches. Each runs only when its fetch's data check passes and the
     * callback is non-null.
     */
    public interface GoodsTypeCallBak{
        void callBack(GoodsTypeResponse response);
    }
    public interface GoodsBrandCallBak{
        void callBack(List<GoodsBrandResponse.GoodsBrandBean> list);
    }
    public interface ProvinceCallBak{
        void callBack(List<String> result);
    }

    /**
     * Returns the tags of the first module whose type equals moduleType. It returns null when none
     * match or any step throws; the exception is only printed.
     */
    public static List<String> getTagsByType(long iid, int moduleType){
        try {
            List<ArticleModule> articleModules = BaseApplication.getRoleByInterestId(iid).getInterest().getModules();
            for (int i = 0; i < articleModules.size(); i++) {

                if(articleModules.get(i).getModuleType() == moduleType){
                    return articleModules.get(i).getTags();
                }
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        return null;
    }

    public static void getProvince(long iid, final SuperActivity activity, final ProvinceCallBak callBak) {

        ApiParam param = new ApiParam();
        param.setUrl(Url.ACT_PROVINCE_LIST);
        param.putParam("iid", iid);
        param.setResponseClazz(ProvinceGetResponse.class);
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<ProvinceGetResponse>(activity) {
            @Override
            public void onResponse(ProvinceGetResponse response) {
                super.onResponse(response);
                // Checks isSuccess, whereas the two goods fetches test only for a non-null list.
                if(response.isSuccess() && callBak != null){
                    callBak.callBack(response.getData());
                }
            }
        },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    public static void getGoodsTypeList(long iid, long parent_id, int pageSize, final SuperActivity activity, final GoodsTypeCallBak callBak){
        ApiParam param = new ApiParam();
        param.setUrl(Url.GOODS_TYPE_LIST);
        param.putParam("iid", iid);
        param.putParam("parentId", parent_id);
        param.putParam("pageSize",pageSize);
        param.setResponseClazz(GoodsTypeResponse.class);
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<GoodsTypeResponse>(activity) {
            @Override
            public void onResponse(GoodsTypeResponse response) {
                super.onResponse(response);
                // Passes the whole response rather than only the list it checked.
                if(response.getGoods_type() != null && callBak != null){
                    callBak.callBack(response);
                }
            }
        },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    public static void getGoodsBrandList(long iid, final SuperActivity activity, final GoodsBrandCallBak callBak){
        ApiParam param = new ApiParam();
        param.setUrl(Url.GOODS_BRAND_LIST);
        param.putParam("iid", iid);
        param.putParam("rid", BaseApplication.getUserId_2().longValue());
        param.setResponseClazz(GoodsBrandResponse.class);
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<GoodsBrandResponse>(activity) {
            @Override
            public void onResponse(GoodsBrandResponse response) {
                super.onResponse(response);
                if(response.getGoods_brand() != null && callBak != null){
                    callBak.callBack(response.getGoods_brand());
                }
            }
        },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Nine colors, with the last one listed three times. A draw of distinct indices can therefore
     * still yield the same color more than once.
     */
    private static int[] randomColor = new int[]{0xFFFFA07D, 0xFFF4D063, 0xFF68D1EE, 0xFF78DD91, 0xFF83A5EF, 0xFFBE99E6, 0xFFFC99B5, 0xFFFC99B5, 0xFFFC99B5};

    /**
     * Picks length distinct positions in randomColor and maps each to its color. Returns null when
     * length exceeds 9. For example, length 3 might draw indices 4, 0 and 7 and return the colors
     * at those positions.
     */
    public static int[] getRandomColor(int length){

        if(length <= randomColor.length) {
            int[] index = randomArray(0, randomColor.length-1, length);
            int[] colorRandom = new int[length];
            for (int i = 0; i < index.length; i++) {
                colorRandom[i] = randomColor[index[i]];
            }
            return colorRandom;
        }
        return null;
    }

    /**
     * Clamps length to arrayLen, then draws that many distinct indices in 0..arrayLen-1. Length 5
     * with arrayLen 3 gives 0, 1 and 2 in random order, and arrayLen 0 gives null.
     */
    public static int[] getRandomIndex(int length, int arrayLen){

        length = length > arrayLen ? arrayLen : length;
        return randomArray(0, arrayLen-1, length);
    }

    /**
     * Partial Fisher-Yates shuffle that returns n distinct values from min..max in random order.
     * Returns null when max < min or n exceeds the range size.
     */
    public static int[] randomArray(int min, int max, int n){
        int len = max-min+1;

        if(max < min || n > len){
            return null;
        }
        //初始化给定范围的待选数组
        int[] source = new int[len];
        for (int i = min; i < min+len; i++){
            source[i-min] = i;
        }
        int[] result = new int[n];
        Random rd = new Random();
        int index = 0;
        // nextInt() can be negative, hence Math.abs. len-- uses the current pool size and then
        // shrinks it, so source[len] is the last value still in the pool. For 0..2 with n 2: the
        // pool is [0,1,2]; index 1 picks 1 and moves 2 into slot 1, and the second draw picks from
        // the remaining [0,2].
        for (int i = 0; i < result.length; i++) {
            //待选数组0到(len-1)随机一个下标
            index = Math.abs(rd.nextInt() % len--);
            //将随机到的数放入结果集
            result[i] = source[index];
            //将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
            source[index] = source[len];
        }
        return result;

    }

    /**
     * Builds a Tag whose title gets a leading '#', with text size 12 and left and right padding
     * 12. textColor is stored as a color resource id.
     */
    public static Tag createTag(String title , int textColor, Context context) {
        Tag mTag = new Tag();
        mTag.setTitle("#"+title);
        mTag.setTextSize(12);
        mTag.setTextColorResId(textColor);
        mTag.setPaddingLeft(12);
        mTag.setPaddingRight(12);
        return mTag;
    }

    /**
     * Same, but the caller chooses the text size and all four paddings; isPadding is passed to
     * setPadding unchanged.
     */
    public static Tag createTag(String title , int textColor, int textSize, int paddingLeft, int paddingRight, int paddingTop, int paddingButtom, boolean isPadding) {
        Tag mTag = new Tag();
        mTag.setTitle("#"+title);
        mTag.setTextSize(textSize);
        mTag.setTextColorResId(textColor);
        mTag.setPaddingLeft(paddingLeft);
        mTag.setPaddingRight(paddingRight);
        mTag.setPaddingTop(paddingTop);
        mTag.setPaddingButtom(paddingButtom);
        mTag.setPadding(isPadding);
        return mTag;
    }
}
