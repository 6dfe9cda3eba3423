// Stand-in for the server of the app's weex page bundles: a bundle made for each address.
package standin;

import java.util.Map;

/**
 * The weex pages: any address ending in ".js" gets a bundle whose template has a pull-to-refresh,
 * the page's name (the file name of its path), one line for each parameter of its address, and a
 * number field.
 */
final class WeexBundles {

    private WeexBundles() {
    }

    static boolean isBundle(String path) {
        return path != null && path.endsWith(".js");
    }

    static String bundle(String path, Map<String, String> query) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".js".length());
        StringBuilder template = new StringBuilder("// { \"framework\": \"Vue\" }\n<template>\n<div>\n")
                .append("<refresh display=\"show\"></refresh>\n")
                .append("<text>").append(escape(name)).append("</text>\n");
        for (Map.Entry<String, String> entry : query.entrySet()) {
            template.append("<text>").append(escape(entry.getKey() + ": " + entry.getValue())).append("</text>\n");
        }
        return template.append("<input type=\"decimal\" placeholder=\"").append(escape(name)).append("\"/>\n")
                .append("</div>\n</template>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
