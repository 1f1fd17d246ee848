/*
 * One product of a product query, as EagleInitListener.onProductQueryResult hands it on.
 */
package com.dalrerio.mixsdk.sdk;

public class ProductQueryResult {
}
