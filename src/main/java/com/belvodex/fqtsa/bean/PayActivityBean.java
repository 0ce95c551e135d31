/*
 * Parses the coin balance and recharge options: data holds allgoldnum and pricearr, a list of
 * coin-count and price pairs, all kept as Strings.
 */
package com.belvodex.fqtsa.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * getusergoldinfo.php: balance and price list.
 */
public class PayActivityBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The balance as text; parse it before comparing it with a price.
         */
        private String allgoldnum;
        private List<PricearrBean> pricearr;

        public String getAllgoldnum() {
            return allgoldnum;
        }

        public List<PricearrBean> getPricearr() {
            return pricearr;
        }

        /**
         * One recharge option: goldnum coins for price yuan (sent under the key money).
         */
        public static class PricearrBean {
            private String goldnum;
            /**
             * Gson reads the JSON key money into price, so the annotation value, not the field
             * name, must match the reply.
             */
            @SerializedName("money")
            private String price;

            public String getGoldnum() {
                return goldnum;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
