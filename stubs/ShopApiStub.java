/*
 * Stand-in for the shop's API server, which can't be had here: a small working replacement,
 * written from the app's requests, on the JDK's HTTP server. It serves the paths that
 * Utils/ConfigApiUrls names, answers from a data file (stubs/shop-data.properties) and keeps the
 * catalog adds in memory. Alone: java -cp target/classes stubs/ShopApiStub.java [port] [data file]
 */
package com.evvenix.manageinventory;

import com.evvenix.manageinventory.Utils.ConfigApiUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeMap;

public class ShopApiStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/shop-data.properties");
        System.out.println("Shop API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one) with the data file's data. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        final Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile))) {
            data.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, Object> answer = answer(data, exchange.getRequestURI().getPath());
            byte[] body = answer == null ? new byte[0] : json(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static Map<String, Object> answer(Properties data, String path) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Object> found = new ArrayList<>();
        String[] ids;
        if ((ids = ids(path, ConfigApiUrls.seller_shop_list)) != null) {
            for (String shopId : list(data.getProperty("shops." + ids[0]))) {
                found.add(fields("shop_id", shopId, "title", data.getProperty("shop." + shopId + ".title")));
            }
            answer.put("success", "true");
            answer.put("status", String.valueOf(!found.isEmpty()));
        } else if ((ids = ids(path, ConfigApiUrls.shop_product_names)) != null) {
            String products = data.getProperty("shop." + ids[0] + ".products");
            answer.put("success", String.valueOf(products != null));
            names(data, products, found);
        } else if ((ids = ids(path, ConfigApiUrls.shop_product_details)) != null) {
            boolean held = list(data.getProperty("shop." + ids[0] + ".products")).contains(ids[1]);
            answer.put("success", String.valueOf(held));
            if (held) {
                found.add(product(data, ids[1]));
            }
        } else if (ids(path, ConfigApiUrls.get_evvenix_products_name) != null) {
            answer.put("success", "true");
            names(data, data.getProperty("catalog"), found);
        } else if ((ids = ids(path, ConfigApiUrls.add_evvenix_products)) != null) {
            String products = data.getProperty("shop." + ids[0] + ".products");
            String error = "";
            if (products == null) {
                error = "Unknown shop " + ids[0];
            } else if (!list(data.getProperty("catalog")).contains(ids[1])) {
                error = "Unknown catalog product " + ids[1];
            } else if (list(products).contains(ids[1])) {
                answer.put("success", "false");
                error = "Product " + ids[1] + " is already in shop " + ids[0];
            } else {
                data.setProperty("shop." + ids[0] + ".products", products.isEmpty() ? ids[1] : products + "," + ids[1]);
                answer.put("success", "true");
                found.add(product(data, ids[1]));
            }
            answer.putIfAbsent("success", "error");
            answer.put("error_message", error);
        } else {
            return null;
        }
        answer.put("data", found);
        return answer;
    }

    /** The path's segments after the url's path, or null when the path does not start with it. */
    static String[] ids(String path, String url) {
        String prefix = URI.create(url).getPath();
        return path.startsWith(prefix) ? (path.substring(prefix.length()) + "/").split("/", -1) : null;
    }

    static List<String> list(String value) {
        return value == null || value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
    }

    static void names(Properties data, String productIds, List<Object> found) {
        for (String id : list(productIds)) {
            found.add(fields("product_id", id, "product_name", data.getProperty("product." + id + ".product_name")));
        }
    }

    static Map<String, Object> product(Properties data, String id) {
        Map<String, Object> product = new TreeMap<>();
        product.put("product_id", id);
        String prefix = "product." + id + ".";
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                String field = key.substring(prefix.length());
                product.put(field, field.equals("sub_images") ? list(data.getProperty(key)) : data.getProperty(key));
            }
        }
        return product;
    }

    static Map<String, Object> fields(String... keysAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner out = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.add(json(entry.getKey()) + ":" + json(entry.getValue()));
            }
            return out.toString();
        }
        if (value instanceof List) {
            StringJoiner out = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) {
                out.add(json(item));
            }
            return out.toString();
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
