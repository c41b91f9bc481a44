/*
 * Holds a list of delivery addresses from a response and lets one Address move between Android
 * components as a Parcel. Address writes its seven fields in a fixed order in writeToParcel, and
 * its Parcel constructor reads them back in the same order through CREATOR, so the two must always
 * change together. Every Address field has a setter except type, which can only be read.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class AddressListResponse extends AbstractResponse {
    /**
     * Null until set; getAddress returns this list itself, not a copy, so a caller's changes show
     * in the response.
     */
    private List<Address> address;

    public List<Address> getAddress() {
        return address;
    }

    /**
     * A delivery address. address holds the area names and the detail as a JSON string; isDefault
     * is 1 for the default address. checked and type are kept by the screens.
     */
    public static class Address implements Parcelable {
        private long id;
        private String name;
        private String mobile;
        private String address;
        private int isDefault;
        private int type;
        private boolean checked;

        public Address() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: a long, three strings, two ints, then a
         * byte. Adding or moving a field on one side only shifts every later read.
         */
        protected Address(Parcel in) {
            id = in.readLong();
            name = in.readString();
            mobile = in.readString();
            address = in.readString();
            isDefault = in.readInt();
            type = in.readInt();
            // Any nonzero byte counts as checked; writeToParcel only ever writes 1 or 0.
            checked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(mobile);
            dest.writeString(address);
            dest.writeInt(isDefault);
            dest.writeInt(type);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No field is a file descriptor, so no content flags are reported.
            return 0;
        }

        /**
         * Parcelable looks for this field by the name CREATOR; unparcelling rebuilds each Address
         * through the Parcel constructor.
         */
        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                // Returns an array of nulls of the asked size, which the Parcelable contract
                // expects.
                return new Address[size];
            }
        };

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
