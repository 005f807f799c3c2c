/*
 * Public fields only; obj.privContent is the single text value of the reply.
 */
package com.elnodor.twelve.pfour.entity;

/**
 * Answer of api/getPolicy.
 */
public class PolicyModel {
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
