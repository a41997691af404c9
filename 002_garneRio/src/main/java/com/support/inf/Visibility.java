/*
 * Marker annotation with no members; SOURCE retention drops it during compilation, so reflection
 * never sees it.
 */
package com.support.inf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Visibility{

}
