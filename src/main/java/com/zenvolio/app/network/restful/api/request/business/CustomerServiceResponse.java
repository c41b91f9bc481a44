/*
 * Lists customer-service roles in its own nested UserRole type, not the core UserRole used by the
 * account responses.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CustomerServiceResponse extends AbstractResponse {
    private List<UserRole> customerServices;

    public List<UserRole> getCustomerServices() {
        return customerServices;
    }

    /**
     * A separate type from the core UserRole despite sharing its name. Code that imports both must
     * qualify one of them. Fields keep the answer's names, img_path included.
     */
    public static class UserRole {
        private long uid;
        private long rid;
        private String nickname;
        private String img_path;
        private String label;

        public long getUid() {
            return uid;
        }

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_path() {
            return img_path;
        }

        public String getLabel() {
            return label;
        }
    }
}
