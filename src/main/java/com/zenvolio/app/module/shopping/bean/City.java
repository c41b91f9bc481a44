/*
 * A region tree of provinces, cities and counties that can be passed through a Parcel, for example
 * in an Intent or in saved state. Each level writes its id, its name and then its child list, and
 * reads them back in the same order through its CREATOR. City, Cities and Counties must therefore
 * keep their write and read sequences identical, or the fields of every following entry shift.
 */
package com.zenvolio.app.module.shopping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A province of the region tree (R.string.city_json), with its cities and their counties.
 */
public class City implements Parcelable {
    private String areaId;
    private String areaName;
    private ArrayList<Cities> cities;

    /**
     * Used only by CREATOR; it reads fields in exactly the order writeToParcel writes them.
     */
    protected City(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        // The child list is rebuilt with the nested CREATOR, and a list written as null comes back
        // null.
        cities = in.createTypedArrayList(Cities.CREATOR);
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList<Cities> getCities() {
        return cities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
        // writeTypedList writes each child through that child's own writeToParcel. Adding a field
        // to Cities or Counties therefore needs matching changes in both that type's read code and
        // its write code.
        dest.writeTypedList(cities);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    /**
     * Parcel looks up this public static field to rebuild a City; newArray serves typed arrays.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * One city of a province, with the same id, name and child-list layout as City, one level
     * down.
     */
    public static class Cities implements Parcelable {
        private String areaId;
        private String areaName;
        private ArrayList<Counties> counties;

        /**
         * Reads in the order Cities.writeToParcel writes: id, name, then the counties.
         */
        protected Cities(Parcel in) {
            areaId = in.readString();
            areaName = in.readString();
            counties = in.createTypedArrayList(Counties.CREATOR);
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public ArrayList<Counties> getCounties() {
            return counties;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(areaId);
            dest.writeString(areaName);
            dest.writeTypedList(counties);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Cities> CREATOR = new Creator<Cities>() {
            @Override
            public Cities createFromParcel(Parcel in) {
                return new Cities(in);
            }

            @Override
            public Cities[] newArray(int size) {
                return new Cities[size];
            }
        };

        /**
         * The leaf level carries only an id and a name, with no child list to write or read.
         */
        public static class Counties implements Parcelable {
            private String areaId;
            private String areaName;

            protected Counties(Parcel in) {
                areaId = in.readString();
                areaName = in.readString();
            }

            public String getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(areaId);
                dest.writeString(areaName);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Counties> CREATOR = new Creator<Counties>() {
                @Override
                public Counties createFromParcel(Parcel in) {
                    return new Counties(in);
                }

                @Override
                public Counties[] newArray(int size) {
                    return new Counties[size];
                }
            };
        }
    }
}
