package com.zenrelor.surveyapp;

public final class Manifest {
    public static final class permission {
        /**
         * App-specific permission name, prefixed with this package name.
         */
        public static final String JPUSH_MESSAGE = "com.zenrelor.surveyapp.permission.JPUSH_MESSAGE";
    }
}
