/*
 * Describes a POST to /v1/friends/accept that sends friendsId and verifyCode as form fields and
 * decodes the reply as FriendsAcceptResponse. Values set through the setters are copied into the
 * inherited params map only when getParams is called.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 接受好友申请
 */
 public  class FriendsAcceptParam extends AbstractParam{
     /**
      * Null until set. A null value is still sent, as an empty string.
      */
     private   Long    apiFriendsId;
     private   String  apiVerifyCode;
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/friends/accept";  }
    
    
    public FriendsAcceptParam(String token){ super(token); }
    
    
    public  void               setApiFriendsId(Long apiFriendsId) { this.apiFriendsId = apiFriendsId;        }
    public  Long               getApiFriendsId()                  { return apiFriendsId;                     }
                                                                                                             
    public  void               setApiVerifyCode(String apiVerifyCode)   { this.apiVerifyCode = apiVerifyCode; }
    public  String             getApiVerifyCode()                       { return apiVerifyCode;               }
                                                                                                             
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  { 
        // Both keys are always written. With only setApiFriendsId(5L), friendsId comes from
        // valueToString(5L) and verifyCode is "".
        if (apiFriendsId != null) {
             this.setParam("friendsId", valueToString(apiFriendsId));
        }else{
             this.setParam("friendsId",                        "");
        }
        if (apiVerifyCode != null) {
             this.setParam("verifyCode", valueToString(apiVerifyCode));
        }else{
             this.setParam("verifyCode",                        "");
        }
    
        // The same inherited map is returned on every call, with these two keys rewritten each
        // time.
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  { return  pathParams;     }
    
    
    @Override
    public    Class<FriendsAcceptResponse    > getResponseClazz()  { return FriendsAcceptResponse.class;      }
    
    
    /**
     * POST, because the values travel in the form body rather than the URL.
     */
    @Override
    public    int                     getMethod() {return Request.Method.POST;      }
    
    
}
