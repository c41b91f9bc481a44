/*
 * Builds the request that deletes an outing entry identified by mateId, together with the user,
 * leader and club ids. Setters store the four Long ids, getParams turns them into form parameters,
 * and the reply is read as the generic ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class MateDeleteParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/mate/delete";
    }


    /** mateId*/
    private Long apiMateId;


    /** uid*/
    private Long apiUid;


    /** rid*/
    private Long apiRid;


    /** iid*/
    private Long apiIid;


    public void setApiMateId(Long apiMateId){
        this.apiMateId = apiMateId;
    }


    public Long getApiMateId(){
        return this.apiMateId;
    }

    public void setApiUid(Long apiUid){
        this.apiUid = apiUid;
    }


    public Long getApiUid(){
        return this.apiUid;
    }

    public void setApiRid(Long apiRid){
        this.apiRid = apiRid;
    }


    public Long getApiRid(){
        return this.apiRid;
    }

    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }


    public Long getApiIid(){
        return this.apiIid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Each of the four ids is always written. A null id is sent as an empty string, so a request
     * built without setApiMateId still carries mateId with an empty value.
     */
    @Override
    public Map<String, String> getParams() {


                    if(apiMateId!=null){
                        setParam("mateId", valueToString(apiMateId));
                    }  else {
            setParam("mateId", "");
            }

                    if(apiUid!=null){
                        setParam("uid", valueToString(apiUid));
                    }  else {
            setParam("uid", "");
            }

                    if(apiRid!=null){
                        setParam("rid", valueToString(apiRid));
                    }  else {
            setParam("rid", "");
            }

                    if(apiIid!=null){
                        setParam("iid", valueToString(apiIid));
                    }  else {
            setParam("iid", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }


    @Override
    public Class<ApiResponse> getResponseClazz() {
                return ApiResponse.class;

    }

    /**
     * Returns 1, the same constant as the other form-parameter requests in this package.
     */
    @Override
    public int getMethod() {
                return 1;

    }



    /**
     * The tag is passed unchanged to AbstractParam's constructor. No field is set here, so all
     * four ids start as null and would be sent as empty strings if never set.
     */
    public MateDeleteParam(String tag) {
        super(tag);

    }

}
