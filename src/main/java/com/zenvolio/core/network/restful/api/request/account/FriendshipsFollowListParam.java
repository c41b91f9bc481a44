/*
 * Describes a GET to /v1/friendships/follow/list that returns FriendshipsFollowListResponse. Its
 * five query values (rid, nickname, isBefore, number and queryTimestamp) are written as
 * placeholders in the URL template. Setters only store the values; getPathParams copies all five
 * into the inherited pathParams map when it runs, and getParams adds nothing.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

 public class FriendshipsFollowListParam extends AbstractParam{
     /**
      * Every field is boxed, so null marks "not set" as distinct from 0 or false. Unset values go
      * out as empty strings.
      */
     private   Long         apiRid;
     private   String       apiNickname;
     private   Boolean      apiIsBefore;
     private   Integer      apiNumber;
     private   Long         apiQueryTimestamp;

     
    
    /**
     * Passes the caller's token to AbstractParam unchanged.
     */
    public FriendshipsFollowListParam(String token){ super(token); }

     /**
      * Each {name} matches a key that getPathParams writes below. The trailing & is part of the
      * template.
      */
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/friendships/follow/list?rid={rid}&nickname={nickname}&isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";  }

    
    public    void         setApiRid(Long apiRid) { this.apiRid = apiRid;   }
    public    Long         getApiRid()            { return apiRid;          }
                                                                           
    public    void              setApiNickname(String apiNickname)     { this.apiNickname = apiNickname;      }
    public    String            getApiNickname()                       { return apiNickname;                  }
                                                                                                              
    public    void              setApiIsBefore(Boolean apiIsBefore)     { this.apiIsBefore = apiIsBefore;     }
    public    Boolean           getApiIsBefore()                        { return apiIsBefore;                 }
                                                                                                              
    public    void              setApiNumber(Integer apiNumber)     { this.apiNumber = apiNumber;            }
    public    Integer           getApiNumber()                      { return apiNumber;                      }
                                                                                                               
    public    void              setApiQueryTimestamp(Long apiQueryTimestamp)     { this.apiQueryTimestamp = apiQueryTimestamp;   }
    public    Long              getApiQueryTimestamp()                           { return apiQueryTimestamp;                     }
                                                                                                                                  
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  {
    
    
        // Returns the inherited params map without adding anything, because all values travel in
        // the URL.
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  {
        // All five keys are written on every call, so each placeholder gets a value even when its
        // field is unset.
        if (apiRid != null) {
             this.setPathParams("rid", valueToString(apiRid));
        }else{
             this.setPathParams("rid",                        "");
        }
        if (apiNickname != null) {
             this.setPathParams("nickname", valueToString(apiNickname));
        }else{
             this.setPathParams("nickname",                        "");
        }
        // isBefore goes through valueToString as a Boolean. Leaving it null sends "" instead of
        // true or false.
        if (apiIsBefore != null) {
             this.setPathParams("isBefore", valueToString(apiIsBefore));
        }else{
             this.setPathParams("isBefore",                        "");
        }
        // For example, setApiNumber(20) and setApiRid(3L) with the rest unset give number and rid
        // from valueToString, while nickname, isBefore and queryTimestamp are "".
        if (apiNumber != null) {
             this.setPathParams("number", valueToString(apiNumber));
        }else{
             this.setPathParams("number",                        "");
        }
        if (apiQueryTimestamp != null) {
             this.setPathParams("queryTimestamp", valueToString(apiQueryTimestamp));
        }else{
             this.setPathParams("queryTimestamp",                        "");
        }
    
    
        // The same map instance is returned on every call, with all five keys rewritten each time.
        return  pathParams;     }
    
    
    @Override
    public    Class<FriendshipsFollowListResponse    > getResponseClazz()  { return FriendshipsFollowListResponse.class;      }
    
    
    /**
     * GET, consistent with the values being placed in the URL rather than a body.
     */
    @Override
    public    int                 getMethod() { return Request.Method.GET; }
    
    
}
