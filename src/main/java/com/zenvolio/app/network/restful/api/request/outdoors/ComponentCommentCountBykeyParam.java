/*
 * Builds the request for the comment count under a key and sub key within a club. Unlike the other
 * requests here, it sends its values in the URL: getRestUrl carries {iid}, {key} and {subKey}
 * placeholders, getPathParams fills a map under those same names, and getParams adds nothing.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentCountBykeyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/component/comment/count/bykey?iid={iid}&key={key}&subKey={subKey}";
    }


    /** iid*/
    private Long apiIid;


    /** key*/
    private String apiKey;


    /** subKey*/
    private String apiSubKey;


    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }


    public Long getApiIid(){
        return this.apiIid;
    }

    public void setApiKey(String apiKey){
        this.apiKey = apiKey;
    }


    public String getApiKey(){
        return this.apiKey;
    }

    public void setApiSubKey(String apiSubKey){
        this.apiSubKey = apiSubKey;
    }


    public String getApiSubKey(){
        return this.apiSubKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }


    /**
     * A null field becomes an empty string, so each placeholder is still given a value. The keys
     * set here must stay spelled exactly like the placeholders in getRestUrl.
     */
    @Override
    public Map<String, String> getPathParams() {

         if(apiIid!=null){
             setPathParams("iid", valueToString(apiIid));
         }  else {
            setPathParams("iid", "");
         }

         if(apiKey!=null){
             setPathParams("key", valueToString(apiKey));
         }  else {
            setPathParams("key", "");
         }

         if(apiSubKey!=null){
             setPathParams("subKey", valueToString(apiSubKey));
         }  else {
            setPathParams("subKey", "");
         }
        return pathParams;
    }



    @Override
    public Class<ComponentCommentCountBykeyResponse> getResponseClazz() {
                return ComponentCommentCountBykeyResponse.class;

    }

    /**
     * Returns 0, which makes this the only request in this package that does not return 1.
     */
    @Override
    public int getMethod() {
                return 0;

    }



    public ComponentCommentCountBykeyParam(String tag) {
        super(tag);

    }

}
