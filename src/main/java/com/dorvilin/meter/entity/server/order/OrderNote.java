/*
 * A JSON model type for an order note that has no fields or methods.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;

public class OrderNote implements GJSONModel {
}
