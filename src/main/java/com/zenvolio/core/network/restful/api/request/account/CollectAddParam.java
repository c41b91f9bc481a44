/*
 * Describes a POST to /v1/collect/add with the form fields type, uniqKey, collectCreatorId and
 * collectContent, and the reply decoded as CollectAddResponse. Setters only store values on this
 * object. The values reach the request body when getParams runs and copies them into the inherited
 * params map.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 收藏某个对象
 */
 public  class CollectAddParam extends AbstractParam{
     /**
      * All four fields are boxed types or String, so an unset value stays null and is sent as an
      * empty string.
      */
     private   Integer    apiType;
     private   String     apiUniqKey;
     private   Long       apiCollectCreatorId;
     private   String     apiCollectContent;
     /**
      * Fixed path under Url.HEAD_SERVER_URL with no query string, because every value goes in the
      * form body.
      */
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/collect/add";  }
    
    
    public CollectAddParam(String token){ super(token); }
    
    
    public  void             setApiType(Integer apiType) { this.apiType = apiType;         }
    public  Integer          getApiType()                { return apiType;                 }
                                                                                           
    public  void             setApiUniqKey(String apiUniqKey)     { this.apiUniqKey = apiUniqKey;   }
    public  String           getApiUniqKey()                      { return apiUniqKey;              }
                                                                                                   
    public  void             setApiCollectCreatorId(Long apiCollectCreatorId)     { this.apiCollectCreatorId = apiCollectCreatorId;   }
    public  Long             getApiCollectCreatorId()                             { return apiCollectCreatorId;                       }
                                                                                                                                     
    public  void             setApiCollectContent(String apiCollectContent)     { this.apiCollectContent = apiCollectContent;   }
    public  String           getApiCollectContent()                             { return apiCollectContent;                     }
                                                                                                                                 
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  { 
        // Every key is written each time, and null is sent as "" instead of dropping the key. For
        // example, setApiType(2) and setApiUniqKey("k") alone give type and uniqKey from
        // valueToString, while collectCreatorId and collectContent are both "".
        if (apiType != null) {
             this.setParam("type", valueToString(apiType));
        }else{
             this.setParam("type",                        "");
        }
        if (apiUniqKey != null) {
             this.setParam("uniqKey", valueToString(apiUniqKey));
        }else{
             this.setParam("uniqKey",                        "");
        }
        if (apiCollectCreatorId != null) {
             this.setParam("collectCreatorId", valueToString(apiCollectCreatorId));
        }else{
             this.setParam("collectCreatorId",                        "");
        }
        if (apiCollectContent != null) {
             this.setParam("collectContent", valueToString(apiCollectContent));
        }else{
             this.setParam("collectContent",                        "");
        }
    
    
        // The same inherited map is returned on every call, and setParam runs again for all four
        // keys each time.
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  { return  pathParams;     }
    
    
    /**
     * The reply is parsed into CollectAddResponse from this package, not the generic ApiResponse.
     */
    @Override
    public    Class<CollectAddResponse    > getResponseClazz()  { return CollectAddResponse.class;      }
    
    
    /**
     * POST, matching the form-body parameters above.
     */
    @Override
    public    int                     getMethod() {return Request.Method.POST;      }
    
    
}
