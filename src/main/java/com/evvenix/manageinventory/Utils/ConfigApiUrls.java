package com.evvenix.manageinventory.Utils;

public class ConfigApiUrls {

    /**
     * The base ends with "/" so each path below joins it with a single slash. It is read once, when
     * this class loads, from the system property "api.domain", and defaults to the address below.
     */
    public static final String domain = System.getProperty("api.domain", "https://www.storefront-api.example/");
    public static final String login_authentication = domain+  "api/manage-products-login/";
    public static final String seller_shop_list = domain+  "api/seller-shop-list/";
    public static final String shop_product_details = domain+  "api/get-shop-product-details/";
    public static final String shop_product_names = domain+  "api/get-shop-product-names/";
    public static final String update_product =domain+  "api/update-shop-product/";
    /**
     * This path and several below have no trailing slash; each is used exactly as written.
     */
    public static final String photo_upload =domain+  "api/upload-file";
    public static final String business_category =domain+  "api/business-category";
    public static final String product_category =domain+  "api/fetch-product-category/";
    public static final String product_subcategory =domain+  "api/fetch-product-subcategory/";
    public static final String search_brand =domain+  "api/search-brand-name";
    public static final String get_evvenix_products_name =domain+  "api/get-evvenix-product";
    public static final String add_evvenix_products =domain+  "api/add-chatur-products/";
    public static final String insert_new_product =domain+  "api/insert-new-product/";
}
