/*
 * Carries a list of country entries, each an area name and a country code, that Gson reads from
 * the JSON key codes and that Android can pass between components as a Parcelable. The outer bean
 * writes its list with Parcel.writeList, which puts each CountryCode through that entry's own
 * writeToParcel. The protected constructors and the CREATOR objects rebuild both levels, with the
 * list read back into a fresh ArrayList. The field order in each writeToParcel must match the read
 * order in the matching constructor.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 국가번호Bean
 */


public class CountryCodeBean implements Parcelable {

    @Expose
    @SerializedName("codes")
    private List<CountryCode> codes;

    public CountryCodeBean() {
    }

    /**
     * Passes CountryCode's class loader so readList can find the nested class when it rebuilds
     * each entry. This constructor never leaves codes null, even when the written list was empty.
     */
    protected CountryCodeBean(Parcel in) {
        codes = new ArrayList<>();
        in.readList(codes, CountryCode.class.getClassLoader());
    }

    public List<CountryCode> getCodes() {
        return codes;
    }

    public void setCodes(List<CountryCode> codes) {
        this.codes = codes;
    }

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "codes=" + codes +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only a list of strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(codes);
    }

    public static final Creator<CountryCodeBean> CREATOR = new Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel in) {
            return new CountryCodeBean(in);
        }

        @Override
        public CountryCodeBean[] newArray(int size) {
            return new CountryCodeBean[size];
        }
    };

    public static class CountryCode implements Parcelable {

        private String areaName;
        private String countryCode;

        public CountryCode() {
        }

        /**
         * Reads countryCode first and areaName second, the same order writeToParcel writes them;
         * changing the order on either side alone would swap the two values.
         */
        protected CountryCode(Parcel in) {
            countryCode = in.readString();
            areaName = in.readString();
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        @Override
        public String toString() {
            return "CountryCode{" +
                    "countryCode='" + countryCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(countryCode);
            dest.writeString(areaName);
        }

        public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
            @Override
            public CountryCode createFromParcel(Parcel in) {
                return new CountryCode(in);
            }

            @Override
            public CountryCode[] newArray(int size) {
                return new CountryCode[size];
            }
        };
    }
}
