// Part of the stand-in for the app's server: reads the multipart/form-data bodies that the app's
// uploads send (text fields and JPEG pictures).
package com.elrilor.a100mph.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class Multipart {

    private Multipart() {
    }

    /** Text parts become the returned fields; file parts go into files by their field name. */
    static JsonObject parse(byte[] raw, String contentType, Map<String, byte[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] separator = boundary.getBytes(StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        int start = indexOf(raw, separator, 0);
        while (start >= 0) {
            int from = start + separator.length + 2;
            int end = indexOf(raw, separator, from);
            if (end < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(raw, from, end - 2);
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String head = new String(part, 0, split, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.put(name, content);
            } else {
                fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
