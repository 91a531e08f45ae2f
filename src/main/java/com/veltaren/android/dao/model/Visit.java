package com.veltaren.android.dao.model;

/**
 * Holds the visits reply, filled by Gson: the visit's hash, plus nested objects that carry the
 * visitor's hash and the country id.
 */
public class Visit {

    private String hash;
    private Visitor visitor;
    private Country country;

    public String getHash() {
        return hash;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public Country getCountry() {
        return country;
    }

    public static class Visitor {
        private String hash;

        public String getHash() {
            return hash;
        }
    }

    public static class Country {
        private String id;

        public String getId() {
            return id;
        }
    }
}
