/*
 * Describes a POST to /v1/clubMemberInvite whose form body carries toRidString, cid and rid, with
 * the reply decoded as a plain ApiResponse. Callers fill the fields through setters. getParams
 * copies them into the inherited params map at the moment it is called.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

 public class ClubMemberInviteParam extends AbstractParam{
     /**
      * Boxed types, so "never set" (null) can be told apart from any real value, including zero.
      */
     private   Long apiRid;
     private   Long apiCid;
     private   String apiToRidString;
     @Override
     public String getRestUrl() { return Url.HEAD_SERVER_URL + "/v1/clubMemberInvite";  }
    
    
    public ClubMemberInviteParam(String token){ super(token); }
    
    
    public    void         setApiToRidString(String apiToRidString) { this.apiToRidString = apiToRidString;  }
    public    String       getApiToRidString()                      { return apiToRidString;                 }
                                                                                                           
    public    void         setApiCid(Long apiCid)     { this.apiCid = apiCid;   }
    public    Long         getApiCid()                { return apiCid;          }
                                                                           
    public    void         setApiRid(Long apiRid)     { this.apiRid = apiRid;   }
    public    Long         getApiRid()                { return apiRid;          }
                                                                                                            
    
    @Override
    public    Map<String,    String > getHeaders() { return  headers;     }
    
    
    @Override
    public    Map<String,    String > getParams()  { 
        // Each field is written on every call, and null becomes an empty string instead of a
        // missing key, so the body always has all three keys. For example, calling only
        // setApiCid(7L) gives toRidString "", cid from valueToString(7L), and rid "".
        if (apiToRidString != null) {
             this.setParam("toRidString", valueToString(apiToRidString));
        }else{
             this.setParam("toRidString",                        "");
        }
        if (apiCid != null) {
             this.setParam("cid", valueToString(apiCid));
        }else{
             this.setParam("cid",                        "");
        }
        if (apiRid != null) {
             this.setParam("rid", valueToString(apiRid));
        }else{
             this.setParam("rid",                        "");
        }
    
        // Returns the inherited map itself. A setter called afterwards reaches this map only on
        // the next getParams call.
        return  params;     }
    
    
    @Override
    public    Map<String,    String > getPathParams()  { return  pathParams;     }
    
    
    @Override
    public    Class<ApiResponse    > getResponseClazz()  { return ApiResponse.class;      }
    
    
    @Override
    public    int                     getMethod() {return Request.Method.POST;      }
    
    
}
