package com.bririnix.model;

import java.io.Serializable;

/**
 * Common base of the beans the local database managers store (AnswersInfo, Notice,
 * LastSignTime). Serializable, so a subclass can go in an Intent.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = -5275802918677307008L;
}
