/*
 * Stand-in for the framework's config parser (the framework is not part of this module): a
 * properties file whose keys are "category.item", for example "server.bind.port".
 */
package com.ai.aif.csf.common.config.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CsfConfigParser {

    private final Properties props;

    public CsfConfigParser(Properties props) {
        this.props = props;
    }

    /**
     * The items under name, or null when the file has none.
     */
    public Category getCategory(String name) {
        String prefix = name + ".";
        Map<String, String> items = new HashMap<String, String>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                items.put(key.substring(prefix.length()), props.getProperty(key).trim());
            }
        }
        return items.isEmpty() ? null : new Category(items);
    }

    public static class Category {

        private final Map<String, String> items;

        private Category(Map<String, String> items) {
            this.items = items;
        }

        /**
         * The item's value, or null when it is not set.
         */
        public String getItem(String key) {
            return items.get(key);
        }
    }
}
