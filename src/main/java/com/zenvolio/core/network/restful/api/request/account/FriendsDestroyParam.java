/*
 * Describes a POST to /v1/friends/destroy that carries one form field, friendsId, and decodes the
 * reply as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

 public  class FriendsDestroyParam extends AbstractParam{
     /**
      * Null until set. An unset id is still sent, as friendsId "".
      */
     private   Long    apiFriendsId;
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/friends/destroy";  }
    
    
    public FriendsDestroyParam(String token){ super(token); }
    
    
    public  void               setApiFriendsId(Long apiFriendsId) { this.apiFriendsId = apiFriendsId;        }
    public  Long               getApiFriendsId()                  { return apiFriendsId;                     }
                                                                                                             
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  { 
        // The key is written on each getParams call. For example, setApiFriendsId(9L) gives
        // friendsId from valueToString(9L), and after setApiFriendsId(null) the next call sends
        // "".
        if (apiFriendsId != null) {
             this.setParam("friendsId", valueToString(apiFriendsId));
        }else{
             this.setParam("friendsId",                        "");
        }
    
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  { return  pathParams;     }
    
    
    @Override
    public    Class<ApiResponse    > getResponseClazz()  { return ApiResponse.class;      }
    
    
    /**
     * POST, with friendsId in the form body.
     */
    @Override
    public    int                     getMethod() {return Request.Method.POST;      }
    
    
}
