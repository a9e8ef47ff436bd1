package com.dallato.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of an item list as the web API returns it.
 */
public class BeanItemsList {

    public String status;
    public String message;
    public ArrayList<Detail> details;

    /**
     * One item; it travels to ItemDetailsActivity in an Intent.
     */
    public static class Detail implements Serializable {
        public String name;
        /**
         * File name in the upload folder.
         */
        public String image;
        public String text;
    }
}
