/*
 * Empty Serializable base whose subclasses add public data fields.
 */
package com.support.util;

import java.io.Serializable;

/**
 * 用于中转的Bean类
 */
public class EduYunIntentData implements Serializable {

	private static final long serialVersionUID = -3329557679330994170L;
}
