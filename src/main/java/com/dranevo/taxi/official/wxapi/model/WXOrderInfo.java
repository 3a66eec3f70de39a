/*
 * Order data bean. Lombok @Data generates accessors, equals, hashCode and toString, and the field
 * names match the JSON keys shown.
 */
package com.dranevo.taxi.official.wxapi.model;

import lombok.Data;

/**
 * {"passenger_id":"...","order_id":"dsdsd003","gateway":"192.168.199.236"}
 *
 */
@Data
public class WXOrderInfo {

    /**
     * passenger_id : ...
     * order_id : dsdsd003
     * gateway : 192.168.199.236
     */

    private String passenger_id;
    private String order_id;
    private String gateway;
}
