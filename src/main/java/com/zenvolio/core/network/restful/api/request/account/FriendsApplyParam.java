/*
 * Describes a GET to /v1/friends/apply that carries applyId, worldRid and message as placeholders
 * in the URL template, with the reply decoded as FriendsApplyResponse. getParams adds nothing.
 * getPathParams copies the setter values into the inherited pathParams map each time it is called.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 申请成为好友
 */
 public  class FriendsApplyParam extends AbstractParam{
     /**
      * Null until set. An unset value is sent as an empty string, so its placeholder still gets a
      * value.
      */
     private   Long    apiApplyId;
     private   Long    apiWorldRid;
     private   String  apiMessage;
     /**
      * The names in braces match the keys that getPathParams writes: applyId, worldRid and
      * message.
      */
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/friends/apply?applyId={applyId}&worldRid={worldRid}&message={message}&";  }
    
    
    public FriendsApplyParam(String token){ super(token); }
    
    
    public  void               setApiApplyId(Long apiApplyId) { this.apiApplyId = apiApplyId;        }
    public  Long               getApiApplyId()                { return apiApplyId;                   }
                                                                                                       
    public  void               setApiWorldRid(Long apiWorldRid)     { this.apiWorldRid = apiWorldRid;   }
    public  Long               getApiWorldRid()                     { return apiWorldRid;               }
                                                                                                         
    public  void               setApiMessage(String apiMessage)     { this.apiMessage = apiMessage;     }
    public  String             getApiMessage()                      { return apiMessage;                }
                                                                                                         
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  { 
    
    
        // Adds no form fields; the map holds only entries put there outside this class.
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  { 
        // All three keys are written on each call. For example, with applyId set to 12L and the
        // rest unset, applyId comes from valueToString(12L) while worldRid and message are "".
        if (apiApplyId != null) {
             this.setPathParams("applyId", valueToString(apiApplyId));
        }else{
             this.setPathParams("applyId",                        "");
        }
        if (apiWorldRid != null) {
             this.setPathParams("worldRid", valueToString(apiWorldRid));
        }else{
             this.setPathParams("worldRid",                        "");
        }
        if (apiMessage != null) {
             this.setPathParams("message", valueToString(apiMessage));
        }else{
             this.setPathParams("message",                        "");
        }
    
    
        return  pathParams;     }
    
    
    @Override
    public    Class<FriendsApplyResponse    > getResponseClazz()  { return FriendsApplyResponse.class;      }
    
    
    /**
     * GET, matching values that are sent in the URL rather than a body.
     */
    @Override
    public    int                 getMethod() { return Request.Method.GET; }
    
    
}
