package com.bririnix.model;

/**
 * Type of MenuRightFragment.sdlts, which nothing fills or reads.
 */
public class Sd {
}
