package com.zenrelor.surveyapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
