// Stand-in for the relocated, minified JSON serializer builder; it hands on to real Gson.
package com.lorlenix.google.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The builder chain RequestJsonBuilder uses: {@code new f().a(naming).b().a().a(body)}.
 */
public class f {
    private final GsonBuilder builder = new GsonBuilder();

    /** Names the JSON keys. */
    public f a(FieldNamingStrategy naming) {
        builder.setFieldNamingStrategy(naming);
        return this;
    }

    /** Leaves characters such as '=' and '&' in values (urls, notes) unescaped. */
    public f b() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Serializer a() {
        return new Serializer(builder.create());
    }

    public static class Serializer {
        private final Gson gson;

        Serializer(Gson gson) {
            this.gson = gson;
        }

        /** The body's JSON; null fields are left out. */
        public String a(Object body) {
            return gson.toJson(body);
        }
    }
}
